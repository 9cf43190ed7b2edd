/*
 * Fetches mall-wide statistics and assembles them into one DataTJ. parseSuccessResult takes the
 * "result" object and maps its "visitor", "order" and "income" members with Gson onto the nested
 * types DataTJVisitor, DataTJOrder and DataTJShouru. A missing member leaves that field null. A
 * missing "result" object or bad JSON is printed and returns null for the whole reply.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.DataTJ;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 
 * 描述：获取商城统计数据
 */

public class GetMallDataTJRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("GetMallDataTJRequest");

	public GetMallDataTJRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "SaleStatistic/getAllMallStatisticForApp/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		try {
			DataTJ info = new DataTJ();
			JSONObject obj = new JSONObject(requestResult);
			JSONObject jObj = obj.optJSONObject("result");
		    Gson gson = new Gson();
		    // Each member is pulled out as text and parsed separately, so one absent section does
		    // not affect the other two.
		    String visitor = jObj.optString("visitor");
		    DataTJ.DataTJVisitor visitInfo = gson.fromJson(visitor, DataTJ.DataTJVisitor.class);
		    info.visitor = visitInfo;
		    
		    String order = jObj.optString("order");
		    DataTJ.DataTJOrder orderInfo = gson.fromJson(order, DataTJ.DataTJOrder.class);
		    info.order = orderInfo;
		    
		    String income = jObj.optString("income");
		    DataTJ.DataTJShouru shouruInfo = gson.fromJson(income, DataTJ.DataTJShouru.class);
		    info.income = shouruInfo;
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
