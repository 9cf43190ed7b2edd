/*
 * Sends a shop update and returns the shopweb_id found in the reply's "result" object, or null
 * when it cannot be read.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MallUpdateRequest  extends AbsBusinessRequest{
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(MallUpdateRequest.class.getSimpleName());

	public MallUpdateRequest(Context context, RequestParams requestParams,
			IRequestResultListener iResultListener, int msg) {
		super(context, requestParams, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "App/AppShopweb/ajaxupdateshop/";
	}



	@Override
	public Object parseSuccessResult(String content) {
		String data = null;
		try {
			JSONObject object = new JSONObject(content);
			// has() only checks presence. A missing result returns null without an exception. A
			// result that is not an object makes optJSONObject return null, the next call throws,
			// and the catch also leaves null. A missing shopweb_id gives "".
			if(object.has("result")){
				data  = object.optJSONObject("result").optString("shopweb_id");
			}
		} catch (Exception e) {
			 e.printStackTrace();
		} 
		return data;
	}

}
