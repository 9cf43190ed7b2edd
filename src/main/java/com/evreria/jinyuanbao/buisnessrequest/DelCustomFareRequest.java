/*
 * Deletes a custom freight template by posting the caller's params to its endpoint.
 * parseSuccessResult ignores the body and always returns null, so this request produces no parsed
 * payload on success.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

/**
 * 
 * 描述：删除指定运费模板
 */

public class DelCustomFareRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("DelCustomFareRequest");

	public DelCustomFareRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		// Nothing in this class names the template, so any identifying values must travel in the
		// RequestParams given to the constructor.
		return "App/AppShopweb/ajaxDelCustomFare/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		return null;
	}
}
