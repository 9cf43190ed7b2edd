/*
 * Submits a new mobile number and returns the reply text exactly as received, with no parsing or
 * storing.
 */
package com.evreria.jinyuanbao.buisnessrequest.User;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class SetNewMobileSubmitRequest extends AbsBusinessRequest {
	
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(SetNewMobileSubmitRequest.class.getSimpleName());

	public SetNewMobileSubmitRequest(Context context, RequestParams gParams,
			IRequestResultListener iResultListener, int msgRequestSuccess) {
		super(context, gParams, iResultListener, msgRequestSuccess);
	}

	@Override
	public String createRequestMethod() {
		return "Account/Login/ajaxSetNewMobile/";
	}

	@Override
	public Object parseSuccessResult(String stringContent) {
		// No check is made, so any reply, including text that is not JSON, reaches the caller
		// unchanged.
		return stringContent;
	}

	
}
