/*
 * Saves a custom shipping fare and maps the reply's "result" member onto a YunfeiInfo.YunfeiItem
 * with Gson.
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

public class SaveCustomFareRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(SaveCustomFareRequest.class.getSimpleName());
	
	public SaveCustomFareRequest(Context context,
			RequestParams requestParams, IRequestResultListener iResultListener,
			int msg) {
		super(context, requestParams, iResultListener, msg);
	}
	
	@Override
	public String createRequestMethod() {
		return "App/AppShopweb/ajaxSaveCustomFare/";
	}

	

	@Override
	public Object parseSuccessResult(String content) {
		// This default item is always replaced by what Gson returns. That is null when "result" is
		// missing, since optString gives "" and Gson maps empty input to null. It is null again in
		// the catch when the body or the item JSON cannot be parsed.
		YunfeiInfo.YunfeiItem yunfeiiItem = new YunfeiInfo.YunfeiItem();
		try {
			JSONObject object  = new JSONObject(content);
			String result = object.optString("result");
			Gson g = new Gson();
			yunfeiiItem = g.fromJson(result, YunfeiInfo.YunfeiItem.class);
		} catch (Exception e) {
			e.printStackTrace();
			yunfeiiItem = null;
		} 
		return yunfeiiItem;
	}

	

}
