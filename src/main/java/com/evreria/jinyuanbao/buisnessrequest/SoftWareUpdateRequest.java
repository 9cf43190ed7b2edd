/*
 * Queries for a software update and maps the response's "result" value into an UpdateBean with
 * Gson, which matches JSON keys to the bean's public field names.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SoftWareUpdateRequest extends AbsBusinessRequest {

	private static final IJYBLog logger = JYBLogFactory.getLogger("SoftWareUpdateRequest");

	public SoftWareUpdateRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
			int requestCode) {
		super(context, params, iResultListener, requestCode);
	}

	@Override
	public String createRequestMethod() {
		return "software/update";
	}

	@Override
	public Object parseSuccessResult(String content) {
		return parseMyOrderResult(content);
	}

	/**
	 * Static, so the same parsing can run without a request instance. optString returns an object
	 * value as its JSON text for Gson; a missing result gives "", which Gson maps to null, and any
	 * exception also leaves null as the return value.
	 */
	public static Object parseMyOrderResult(String content) {
		UpdateBean orderInfoList = null;
		try {
			JSONObject js = new JSONObject(content);
			String s = js.optString("result");
			orderInfoList = new Gson().fromJson(s, UpdateBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderInfoList;
	}
	
	/**
	 * Gson fills these String fields by name; keys absent from the JSON leave their fields null.
	 */
	public static class UpdateBean {
		public String isNotice;
		public String tab; // 显示tab
		public String title; // 显示标题
		public String desc; // 升级描述
		public String url;	// 下载地址
	}

}
