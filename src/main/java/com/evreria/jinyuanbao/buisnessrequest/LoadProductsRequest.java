/*
 * Loads a product list: the endpoint name comes from createRequestMethod, and parseSuccessResult
 * turns the "goodslist" array under "result" into an ArrayList of ProductInfo.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.ProductInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoadProductsRequest extends AbsBusinessRequest {

	private static final ILogger logger = LoggerFactory.getLogger("LoadProductsRequest");

	public LoadProductsRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "Goods/ajaxNewAddTradeListFromPhone/";
	}

	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<ProductInfo> list = null;
		try {
			JSONObject obj = new JSONObject(content);
			JSONObject objRs = obj.optJSONObject("result");
			// A missing "result" is checked here, so it yields null without going through the
			// exception path.
			if (objRs != null) {
				String liststring = objRs.optString("goodslist");
				Type listType = new TypeToken<ArrayList<ProductInfo>>() {
				}.getType();
				Gson gson = new Gson();
				// When "goodslist" is absent optString gives "", and Gson returns null for that,
				// so list stays null; parse errors also end at the catch with null.
				list = gson.fromJson(liststring, listType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
