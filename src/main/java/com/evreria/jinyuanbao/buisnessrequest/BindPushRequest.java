/*
 * Sends the Android-side data for push binding to the bind endpoint and returns the raw reply text
 * unparsed.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class BindPushRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger(BindPushRequest.class.getSimpleName());

	/**
	 * 客户端发送 Android要发送的相关数据接口
	 * @param context
	 * @param params
	 * @param iResultListener
	 * @param msg
	 */
	public BindPushRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "baidupush/bind2/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		// The success result is the unparsed response, so callers decode it themselves.
		return content;
	}
}
