/*
 * Loads the list of order status categories: the response body is parsed, the "status" array under
 * "result" is read as JSON text, and Gson maps it to an ArrayList of OrderCategory.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.OrderCategory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoadOrderCategotyListRequest extends AbsBusinessRequest {
	
	private static final ILogger logger = LoggerFactory.getLogger("LoadCategotyListRequest");

	public LoadOrderCategotyListRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
			int msg) {
		super(context, params, iResultListener, msg);
	}
	
	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "Orders/ajaxOrderStatusList/";
	}
	
	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<OrderCategory> list = null;
		try {
			JSONObject obj = new JSONObject(content);
			// If "result" is absent, optJSONObject returns null and the next line throws; the
			// catch below then leaves list as null, which is what the caller receives.
			JSONObject objRs = obj.optJSONObject("result");
			String liststring = objRs.optString("status");
			Type listType = new TypeToken<ArrayList<OrderCategory>>() {
			}.getType();
			Gson gson = new Gson();
			// A missing "status" key gives "" here, which Gson turns into null rather than an
			// empty list.
			list = gson.fromJson(liststring, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list ;
	}

}
