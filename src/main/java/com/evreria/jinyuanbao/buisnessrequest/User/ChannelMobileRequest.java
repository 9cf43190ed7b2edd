/*
 * Asks the server about a new mobile number and returns a CheckNewMobile holding the newMobile and
 * modValid strings from the reply's result object.
 */
package com.evreria.jinyuanbao.buisnessrequest.User;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ChannelMobileRequest extends AbsBusinessRequest {
	
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(ChannelMobileRequest.class.getSimpleName());

	public ChannelMobileRequest(Context context, RequestParams gParams,
			IRequestResultListener iResultListener, int msgRequestSuccess) {
		super(context, gParams, iResultListener, msgRequestSuccess);
	}

	@Override
	public String createRequestMethod() {
		return "Account/Login/ajaxCheckNewMobile/";
	}

	@Override
	public Object parseSuccessResult(String stringContent) {
		// Keys missing from result come back as "" from optString. A missing result object makes
		// jResult null, so the read throws and the catch returns null instead of a half-filled
		// object.
		CheckNewMobile mobile = null;
		try {
			mobile=new CheckNewMobile();
			JSONObject jObject = new JSONObject(stringContent);
			JSONObject jResult = jObject.optJSONObject("result");
			String newMobile = jResult.optString("newMobile");
			String modValid = jResult.optString("modValid");
			mobile.newMobile=newMobile;
			mobile.modValid=modValid;
		} catch (Exception e) {
			e.printStackTrace();
			mobile = null;
		}
		return mobile;
	}
	
	/**
	 * Inner (non-static) class, so each instance needs an enclosing ChannelMobileRequest, as
	 * parseSuccessResult provides.
	 */
	public class CheckNewMobile{
		public String newMobile;
		public String modValid;
	}
}
