/*
 * Loads product categories from Category/categoryInfo/ and parses the cat field of result into an
 * ArrayList of Category with Gson, returning null when the response cannot be read.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.Category;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取产品分类
 *
 */
public class LoadCategotyListRequest extends AbsBusinessRequest {
	private static final ILogger logger = LoggerFactory
			.getLogger("LoadCategotyListRequest");

	public LoadCategotyListRequest(Context context, RequestParams params,
								   IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Category/categoryInfo/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<Category> list = null;
		try {
			JSONObject o = new JSONObject(content); // 含头部尾部信息
			// A missing result makes optString throw into the catch, and a missing cat key gives
			// an empty string that Gson parses to null, so both cases return null.
			String liststring = o.optJSONObject("result").optString("cat");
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
