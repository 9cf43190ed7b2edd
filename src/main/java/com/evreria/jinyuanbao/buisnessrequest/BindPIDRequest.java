/*
 * Binds an Alipay account and returns the reply's top-level "msg" string as the result. Invalid
 * JSON is printed and yields null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class BindPIDRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger(BindPIDRequest.class.getSimpleName());

	/**
	 * 绑定支付宝账号
	 * @param context
	 * @param params
	 * @param iResultListener
	 * @param msg
	 */
	public BindPIDRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "payway/bindingPID/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		String msg = null;
		try {
			JSONObject json = new JSONObject(content);
			// Read from the top level, not from "result"; an absent "msg" gives an empty string.
			msg=json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return msg;
	}
}
