/*
 * Sends the offline call for push and hands the raw reply back unparsed. BoxApplication builds it
 * with a client_id parameter.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class BindPushActionRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger(BindPushActionRequest.class.getSimpleName());

	/**
	 * 退出发送接口
	 * @param context
	 * @param params
	 * @param iResultListener
	 * @param msg
	 */
	public BindPushActionRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Baidupush/offline/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		// No parsing: the success result is the response text as received.
		return content;
	}
}
