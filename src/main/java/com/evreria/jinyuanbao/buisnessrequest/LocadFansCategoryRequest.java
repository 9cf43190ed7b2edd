/*
 * Requests the list of user groups and turns result.group_list from the reply into an ArrayList of
 * FansCategory through Gson. The constructor only passes its arguments to AbsBusinessRequest.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.FansCategory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LocadFansCategoryRequest  extends AbsBusinessRequest{
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(LocadFansCategoryRequest.class.getSimpleName());
	
	public LocadFansCategoryRequest(Context context,
			RequestParams requestParams, IRequestResultListener iResultListener, int msg) {
		super(context, requestParams , iResultListener , msg);
	}
	
	@Override
	public String createRequestMethod() {
		return "User/ajaxUserGroupList/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<FansCategory> list = null;
		
		try {
			JSONObject object = new JSONObject(content);
			// Throws when "result" is missing or not an object, which leaves list null. A missing
			// group_list yields "", and Gson returns null for that too. An empty list comes back
			// only when the reply holds an empty array.
			String slist  = object.optJSONObject("result").optString("group_list");
			// The TypeToken keeps the element type so Gson builds FansCategory objects.
			Type listType = new TypeToken<ArrayList<FansCategory>>(){}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(slist, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
