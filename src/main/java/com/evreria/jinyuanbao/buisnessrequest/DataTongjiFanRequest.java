/*
 * Fetches the fan statistics list for a range and parses the reply. parseSuccessResult reads the
 * "user" member of the response's "result" object. It uses Gson to turn that member into an
 * ArrayList of DataTJFanInfo.DataTJFInfo. A missing or empty "user" yields null, and any parse
 * exception is printed and also yields null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.DataTJFanInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class DataTongjiFanRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("DataTongjiFanRequest");

	public DataTongjiFanRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		// Endpoint path for per-range user statistics.
		return "Statistics/getUserStatByRange/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		try {
			JSONObject obj = new JSONObject(requestResult);
			JSONObject jObj = obj.optJSONObject("result");
		    Gson gson = new Gson();
			if (obj != null) {
				//粉丝统计列表
				String liststring = jObj.optString("user");
				// optString returns "" when "user" is absent, so an absent member and an empty
				// value both return null here, not an empty list.
				if(TextUtils.isEmpty(liststring)){
					return null;
				}
				// 获取 List<DataTJFInfo> 的Type  
		        Type listType = new TypeToken<ArrayList<DataTJFanInfo.DataTJFInfo>>(){}.getType(); 
		        return gson.fromJson(liststring, listType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
