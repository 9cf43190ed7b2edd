/*
 * Sends a password update and returns the raw reply text once it parses as JSON.
 */
package com.evreria.jinyuanbao.buisnessrequest.User;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ResetUserPasswordRequest extends AbsBusinessRequest {
	
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(ResetUserPasswordRequest.class.getSimpleName());

	public ResetUserPasswordRequest(Context context, RequestParams gParams,
			IRequestResultListener iResultListener, int msgRequestSuccess) {
		super(context, gParams, iResultListener, msgRequestSuccess);
	}

	@Override
	public String createRequestMethod() {
		return "Account/Login/ajaxPasswordUpdate/";
	}

	@Override
	public Object parseSuccessResult(String stringContent) {
		// The reply is parsed only to confirm it is JSON and to log it. No field is read, and
		// invalid JSON turns the result into null.
		try {
			JSONObject jObject = new JSONObject(stringContent);
			logger.v(jObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			stringContent = null;
		}
		return stringContent;
	}

}
