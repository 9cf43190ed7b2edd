/*
 * Fetches the product list from the app goods-list endpoint and maps the "goodslist" array under
 * "result" to ProductInfo objects.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;
import android.text.TextUtils;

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

public class ProductSortRequest extends AbsBusinessRequest {

	private static final ILogger logger = LoggerFactory.getLogger("ProductSortRequest");

	public ProductSortRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "Goods/ajaxGoodsListApp";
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
			// With no "result" object the block is skipped and the final return gives null.
			if (objRs != null) {
				String liststring = objRs.optString("goodslist");
				// The empty-string guard skips Gson entirely; a missing or empty "goodslist"
				// returns null, the same value as a failure, so callers cannot tell the two apart.
				if (!TextUtils.isEmpty(liststring)) {
					Type listType = new TypeToken<ArrayList<ProductInfo>>() {
					}.getType();
					Gson gson = new Gson();
					list = gson.fromJson(liststring, listType);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when "result" is absent or parsing threw.
		return null;
	}

}
