/*
 * Fetches the shop's freight settings and maps the response's "result" value onto a YunfeiInfo
 * with Gson. Bad JSON or a mapping failure is printed and yields null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.YunfeiInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 
 * 描述：获取运费值
 */

public class GetShopFareRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("GetShopFareRequest");

	public GetShopFareRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "App/AppShopweb/ajaxGetFare/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		// This instance is replaced by the Gson result or dropped on failure, so it never reaches
		// the caller.
		YunfeiInfo info = new YunfeiInfo();
		try {
			JSONObject jObj = new JSONObject(requestResult);
			// optString turns a "result" object into its JSON text for Gson; if "result" is
			// absent, "" makes Gson return null.
			String result = jObj.optString("result");
			Gson g = new Gson();
			info = g.fromJson(result, YunfeiInfo.class);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
