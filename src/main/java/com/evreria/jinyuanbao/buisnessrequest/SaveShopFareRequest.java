/*
 * Sends the shop fare settings to the save endpoint; only the endpoint string and the forwarded
 * constructor arguments carry behavior.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class SaveShopFareRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(SaveShopFareRequest.class.getSimpleName());
	
	public SaveShopFareRequest(Context context,
			RequestParams requestParams, IRequestResultListener iResultListener,
			int msg) {
		super(context, requestParams, iResultListener, msg);
	}
	
	@Override
	public String createRequestMethod() {
		return "App/AppShopweb/ajaxSaveFare/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		// The reply body is never read, so this returns null for every response whatever it
		// contains.
		return null;
	}
	

}
