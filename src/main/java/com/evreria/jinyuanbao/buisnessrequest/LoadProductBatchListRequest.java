/*
 * Requests a page of products for management and packs result.goodsList and result.page into a
 * NewProductInfo, using Gson only for the product list. The constructor just forwards its
 * arguments to AbsBusinessRequest.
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

public class LoadProductBatchListRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(LoadProductBatchListRequest.class.getSimpleName());

	public LoadProductBatchListRequest(Context context,
			RequestParams requestParams, IRequestResultListener iResultListener,
			int msg) {
		super(context, requestParams, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "App/AppGoods/ajaxManageList/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		NewProductInfo list = null;
		try {
			list = new NewProductInfo();
			JSONObject object = new JSONObject(content);
			// A missing or non-object "result" leaves ret null. The next line then throws, and the
			// method returns null instead of the empty NewProductInfo created above.
			JSONObject ret = object.optJSONObject("result");
			String liststring  = ret.optString("goodsList");
			// Defaults to 0 when page is absent or not a number.
			int page = ret.optInt("page");
			Type listType = new TypeToken<ArrayList<NewProductInfo.Product>>(){}.getType();
			Gson gson = new Gson();
			ArrayList<NewProductInfo.Product> goodsList = null;
			// An absent goodsList arrives as "", which Gson maps to null. The returned object can
			// therefore carry a null list alongside a valid page.
			goodsList = gson.fromJson(liststring, listType);
			list.goodsList = goodsList;
			list.page = page;
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} 
		return list;
	}

}
