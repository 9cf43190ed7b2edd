/*
 * Requests the user list and deserializes result.user_list into an ArrayList of FansFragment.Fans,
 * the nested type that holds each entry. The constructor only forwards to AbsBusinessRequest.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.fragment.FansFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoadFansListRequest  extends AbsBusinessRequest{
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(LoadFansListRequest.class.getSimpleName());
	
	public LoadFansListRequest(Context context, RequestParams requestParams,IRequestResultListener iResultListener, int msg) {
		super(context, requestParams , iResultListener , msg);
	}
	@Override
	public String createRequestMethod() {
		
		return "User/ajaxUserList/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<FansFragment.Fans> list = null;
		try {
			JSONObject object = new JSONObject(content);
			// A missing or non-object "result" makes this throw, and the method returns null. A
			// missing user_list becomes "", which Gson also maps to null, so callers must handle
			// null rather than an empty list.
			String slist  = object.optJSONObject("result").optString("user_list");

			// Capturing ArrayList<FansFragment.Fans> in a TypeToken lets Gson create typed
			// elements despite erasure.
			Type listType = new TypeToken<ArrayList<FansFragment.Fans>>(){}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(slist, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

}
