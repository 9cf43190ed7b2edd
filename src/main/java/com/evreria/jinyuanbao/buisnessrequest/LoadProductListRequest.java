/*
 * Requests the product listing and fills a NewProductInfo from the reply's "result" object: the
 * parsed goodsList, the page number, and the moveRed and isHide strings. Only the product list
 * goes through Gson; the other values are read with org.json opt getters. Construction just passes
 * its arguments on to AbsBusinessRequest.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.NewProductInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoadProductListRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(LoadProductListRequest.class.getSimpleName());

	public LoadProductListRequest(Context context,
			RequestParams requestParams, IRequestResultListener iResultListener,
			int msg) {
		super(context, requestParams, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "App/AppGoods/ajaxList";
	}

	@Override
	public Object parseSuccessResult(String content) {
		 NewProductInfo data = null;
		 ArrayList<NewProductInfo.Product> goodsList = null;
		try {

			data = new NewProductInfo();
			JSONObject object = new JSONObject(content);
			// If "result" is absent or not an object, ret is null and the following read throws,
			// so the catch returns null.
			JSONObject ret = object.optJSONObject("result");
			String liststring  = ret.optString("goodsList");
			int page = ret.optInt("page");
			// Both flags are kept as raw strings and become "" when the key is missing.
			String moveRed = ret.optString("moveRed");
			String isHide = ret.optString("isHide");
			Type listType = new TypeToken<ArrayList<NewProductInfo.Product>>(){}.getType();
			Gson gson = new Gson();
			goodsList = gson.fromJson(liststring, listType);
			data.goodsList = goodsList;
			data.page = page;
			data.moveRed = moveRed;
			data.isHide = isHide;
		} catch (Exception e) {
			e.printStackTrace();
			// Discards the partly filled object, so callers get either all fields or null.
			data = null;
		} 
		return data;
	}

}
