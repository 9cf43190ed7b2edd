/*
 * Sends the add-friend-group call and turns the JSON reply into a list of Category objects. The
 * list is read from result.categorylist and decoded with Gson; any parse failure is printed and
 * yields null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.Category;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class AddFansCategotyRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger(AddFansCategotyRequest.class.getSimpleName());

	/**
	 * 添加好友分组
	 * @param context
	 * @param params
	 * @param iResultListener
	 * @param msg
	 */
	public AddFansCategotyRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "User/ajaxUserGroupAdd/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		// Stays null unless parsing succeeds, so callers must handle a null result.
		ArrayList<Category> list = null;
		
		try {
			JSONObject json = new JSONObject(content);
			// A missing "result" object makes optJSONObject return null, and the following call
			// throws; the catch below turns that into a null return.
			String liststring = json.optJSONObject("result").optString("categorylist");

			// The anonymous TypeToken subclass keeps the generic ArrayList<Category> type at
			// runtime so Gson can build typed elements.
			Type listType = new TypeToken<ArrayList<Category>>() {
			}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(liststring, listType);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
