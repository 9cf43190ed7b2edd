/*
 * Fetches detailed statistics of one kind, chosen by the type string given to the constructor:
 * visitors, orders or income. createRequestMethod maps that string to an endpoint.
 * parseSuccessResult hands the whole "result" value to Gson to build a DataTJ, printing any
 * exception and returning null.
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
 * 描述：获取数据统计详情
 */

public class GetDataTJDeatilRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("GetDataTJDeatilRequest");
	//访客统计
	public final static String TYPE_VISITOR_DETAIL = "1";
	//订单统计
	public final static String TYPE_ORDER_DETAIL = "2";
	//收入统计
	public final static String TYPE_SHOURU_DETAIL = "3";
	/**
	 * Set once in the constructor; it must be non-null, since createRequestMethod calls equals on
	 * it.
	 */
	private String mType;

	public GetDataTJDeatilRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg, String type) {
		super(context, params, iResultListener, msg);
		mType = type;
	}

	@Override
	public String createRequestMethod() {
		String url = "";
		// An unknown type such as "4" matches none of the branches and leaves the path empty.
		if(mType.equals(TYPE_VISITOR_DETAIL)){
			url = "SaleStatistic/getVisitorStatisticDetailForApp/";
		}else if(mType.equals(TYPE_ORDER_DETAIL)){
			url = "SaleStatistic/getOrderStatisticDetailForApp/";
		}else if(mType.equals(TYPE_SHOURU_DETAIL)){
			url = "SaleStatistic/getIncomeStatisticDetailForApp/";
		}
		return url;
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		try {
			DataTJ info = new DataTJ();
			JSONObject obj = new JSONObject(requestResult);
			String result = obj.optString("result");
		    Gson gson = new Gson();
		    // Replaces the instance created above; an absent "result" gives "" and thus null.
		    info = gson.fromJson(result, DataTJ.class);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
