/*
 * Fetches overall data statistics and gathers three lists into one DataTJFanInfo.
 * parseSuccessResult takes the "result" object and parses its "user", "keywords" and "menu"
 * members with Gson. Each becomes an ArrayList of its own nested DataTJFanInfo item type and fills
 * the matching field of a new DataTJFanInfo. Any exception, such as unparsable JSON or an absent
 * "result" object, is printed, and null is returned instead of a partly filled object.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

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

public class DataTongjiRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("DataTongjiRequest");

	public DataTongjiRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Statistics/ajaxDataStatisticsForApp/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		try {
			DataTJFanInfo info = new DataTJFanInfo();
			JSONObject obj = new JSONObject(requestResult);
			JSONObject jObj = obj.optJSONObject("result");
		    Gson gson = new Gson();
			// A missing member gives "" from optString, and Gson parses an empty string to null,
			// so the matching field ends up null rather than an empty list.
			String user = jObj.optString("user");
			// 获取 List<DataTJFInfo> 的Type  
	        Type listType = new TypeToken<ArrayList<DataTJFanInfo.DataTJFInfo>>(){}.getType(); 
	        info.user = gson.fromJson(user, listType);
	        
	        String keywords = jObj.optString("keywords");
	        // Each list needs its own TypeToken because the element class differs per member.
	        Type listType2 = new TypeToken<ArrayList<DataTJFanInfo.DataTJGJZInfo>>(){}.getType(); 
	        info.keywords = gson.fromJson(keywords, listType2);
	        
	        String menu = jObj.optString("menu");
	        Type listType3 = new TypeToken<ArrayList<DataTJFanInfo.DataTJMenuInfo>>(){}.getType(); 
	        info.menu = gson.fromJson(menu, listType3);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
