/*
 * Fetches the notice list and decodes result.list into AppNotice objects with Gson. If parsing
 * fails, including when the reply has no "result" object, the stack trace is printed and null is
 * returned.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.AppNotice;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class AppNoticeListRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger(AppNoticeListRequest.class.getSimpleName());

	/**
	 * 通知公告
	 * @param context
	 * @param params
	 * @param iResultListener
	 * @param msg
	 */
	public AppNoticeListRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Notice/ajaxList/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<AppNotice> list = null;
		
		try {
			JSONObject json = new JSONObject(content);
			// optString returns an empty string when "list" is absent, and Gson gives null for
			// empty input, so the result is also null then.
			String slist = json.optJSONObject("result").optString("list");

			Type listType = new TypeToken<ArrayList<AppNotice>>() {
			}.getType();
			Gson gson = new Gson();
			// The type token is needed because a plain ArrayList class would give Gson no element
			// type.
			list = gson.fromJson(slist, listType);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
