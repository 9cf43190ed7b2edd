/*
 * Fetches one fan's details. parseSuccessResult reads "user_info" inside the response's "result"
 * object and maps it with Gson onto a UserInfo. An absent "user_info" gives an empty string and so
 * a null result. Any exception, including one from a missing "result" object, is printed and
 * yields null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.UserInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 
 * 描述：获取粉丝详情
 */

public class FansDetailRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("FansDetailRequest");

	public FansDetailRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		// Endpoint path for single-user info; which fan is fetched is set only by the
		// RequestParams.
		return "User/ajaxUserInfo/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		try {
			JSONObject obj = new JSONObject(requestResult);
			JSONObject jObj = obj.optJSONObject("result");
			String user_info = jObj.optString("user_info");
		    Gson gson = new Gson();
		    UserInfo info = gson.fromJson(user_info, UserInfo.class);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
