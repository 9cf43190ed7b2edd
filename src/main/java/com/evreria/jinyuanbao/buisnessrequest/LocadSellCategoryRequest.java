/*
 * Loads the list of marketing categories: parseSuccessResult reads the "list" array inside
 * "result" from the response and maps it with Gson to an ArrayList of SellCategory.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.SellCategory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LocadSellCategoryRequest extends AbsBusinessRequest {

	private static final ILogger logger = LoggerFactory.getLogger("LocadSellCategoryRequest");

	public LocadSellCategoryRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
			int msg) {
		super(context, params, iResultListener, msg);
	}

	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "MarketApp/ajaxmarketinglist/";
	}

	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<SellCategory>list = null;
		try {
			JSONObject obj = new JSONObject(content);
			// optJSONObject returns null for a missing or non-object "result", so the following
			// line throws and the catch leaves list null.
			JSONObject objRs = obj.optJSONObject("result");
			String liststring = objRs.optString("list");
			Type listType = new TypeToken<ArrayList<SellCategory>>() {
			}.getType();
			Gson gson = new Gson();
			// An absent "list" key comes through as "", which Gson turns into null, not an empty
			// list.
			list = gson.fromJson(liststring, listType);
			} catch (Exception e) {
			// Any parse failure is only printed; callers receive null.
			e.printStackTrace();
		}
		return list;
	}

}
