/*
 * Fetches product categories in one of two shapes, chosen by the type string passed to the
 * constructor. parseSuccessResult parses the "result" object. For "is_all" it maps "categoryList"
 * into a single ProductCategoryInfo.ProductCat, and for "user_category" it maps "allCategoryList"
 * into a list of ProductCategory. Any other type returns a new ProductCategoryInfo with neither
 * field set here, and any exception is printed and gives null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.ProductCategoryInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 描述：获取商品分类列表
 */

public class GetGoodsCategotyListRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("GetGoodsCategotyListRequest");
	/**
	 * Public and mutable, so it can be changed after construction; it must not be null when
	 * parseSuccessResult runs, since equals is called on it.
	 */
	public String type = "";

	public GetGoodsCategotyListRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg, String ctype) {
		super(context, params, iResultListener, msg);
		type = ctype;
	}

	@Override
	public String createRequestMethod() {
		// Same endpoint for both shapes; the type affects only parsing, not the path.
		return "App/AppCategory/ajaxList/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		try {
			ProductCategoryInfo info = new ProductCategoryInfo();
			JSONObject obj = new JSONObject(requestResult);
			JSONObject reobj = obj.optJSONObject("result");
			Gson gson = new Gson();
			if (type.equals("is_all")) {
				logger.v("product list ===");
				String categoryList = reobj.optString("categoryList");
				// categoryList is parsed as one ProductCat object, not as a list.
				info.categoryList = gson.fromJson(categoryList,
						ProductCategoryInfo.ProductCat.class);
			} else if (type.equals("user_category")) {
				logger.v("manage category list ===");
				// 获取 List<ProductCategory> 的Type
				Type listTypep = new TypeToken<ArrayList<ProductCategoryInfo.ProductCategory>>() {
				}.getType();
				String allCategoryListString = reobj
						.optString("allCategoryList");
				ArrayList<ProductCategoryInfo.ProductCategory> list = gson.fromJson(
						allCategoryListString, listTypep);
				info.allCategoryList = list;
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
