/*
 * Submits edited fan remark information. parseSuccessResult hands back the raw response body
 * unparsed and leaves any interpretation of the reply to whoever receives it.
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
 * 描述：备注粉丝信息的提交
 */

public class EditFansInfoRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("EditFansInfoRequest");

	public EditFansInfoRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
			// Endpoint for batch user updates; the fields being edited travel only in the
			// constructor's RequestParams.
			return "User/ajaxUserBatch/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		// Returned as the raw string without any JSON check, so even a malformed body passes
		// through.
		return requestResult;
	}

}
