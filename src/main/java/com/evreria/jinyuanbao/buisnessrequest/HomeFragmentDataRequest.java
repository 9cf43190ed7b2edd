/*
 * Requests the shop home data and maps the "result" member of the reply onto one HomeAllData
 * object with Gson. The constructor just forwards to AbsBusinessRequest, and all the work is in
 * parseSuccessResult.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.HomeAllData;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class HomeFragmentDataRequest extends AbsBusinessRequest{
	public HomeFragmentDataRequest(Context context,
			RequestParams requestParams, IRequestResultListener iResultListener,
			int msg) {
		super(context, requestParams, iResultListener, msg);
	}
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(HomeFragmentDataRequest.class.getSimpleName());
	@Override
	public String createRequestMethod() {
	return "App/AppShopweb/index/";	
	}
	
	@Override
	public Object parseSuccessResult(String content) {
		HomeAllData list =null;
		
		try {
			list =new HomeAllData();
			JSONObject object = new JSONObject(content);
			// optString returns a nested object as JSON text, or "" when "result" is missing. Gson
			// turns "" into null, so a missing result yields null rather than the empty
			// HomeAllData made above.
			String result = object.optString("result");
			Gson gson = new Gson();
			list = gson.fromJson(result.toString(),
					HomeAllData.class);
		} catch (Exception e) {
			// Any parse or mapping error also yields null.
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	}
