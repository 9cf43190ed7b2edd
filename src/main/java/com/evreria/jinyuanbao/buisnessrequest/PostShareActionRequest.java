/*
 * Lets the caller choose the request path at construction: the action string is stored and
 * returned unchanged by createRequestMethod.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class PostShareActionRequest extends AbsBusinessRequest {

	public PostShareActionRequest(Context pContext, RequestParams pRequestParam, IRequestResultListener pRequestResultListener, int pWhat,
			String actionString) {
		super(pContext, pRequestParam, pRequestResultListener, pWhat);
		action = actionString;
	}
	
	/**
	 * Public and writable, so assigning it later changes the path returned by the next
	 * createRequestMethod call.
	 */
	public String action;

	@Override
	public String createRequestMethod() {
		return action;
	}

	@Override
	public Object parseSuccessResult(String pResult) {
		// The reply is ignored, and null is returned.
		return null;
	}

}
