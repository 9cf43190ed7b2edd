/*
 * Fetches per-city user statistics: the "userCity" array inside "result" is mapped by Gson to a
 * list of the nested City type, which holds a city name and a user count, both as strings.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.BaseObject;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class TongJiCityRequest extends AbsBusinessRequest {

	private static final ILogger logger = LoggerFactory.getLogger("TongJiCityRequest");

	public TongJiCityRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "Statistics/ajaxUserCity4Phone/";
	}

	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<City> list = null;
		try {
			JSONObject obj = new JSONObject(content);
			JSONObject objRs = obj.optJSONObject("result");
			// If "result" is missing this throws and the catch returns null; a missing "userCity"
			// key gives "" and Gson returns null for it.
			String liststring = objRs.optString("userCity");
			Type listType = new TypeToken<ArrayList<City>>() {
			}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(liststring, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Declared static so Gson can create it without an outer TongJiCityRequest instance; its
	 * public field names must match the JSON keys, since Gson maps fields by name.
	 */
	public static class City extends BaseObject {
		public String city;
		public String user_num;
	}

}
