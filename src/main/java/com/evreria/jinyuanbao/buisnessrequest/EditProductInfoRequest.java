/*
 * Handles four product operations chosen by the message code: add, delete, update and fetch one
 * product. createRequestMethod picks the endpoint from mMsg, and parseSuccessResult shapes the
 * reply per operation. Delete returns the raw string, and add returns a PublishSuccess with the
 * new id and preview address. Update, fetch or any other code parse "result" into a
 * NewProductDetail with Gson. A JSONException on the add path falls through to that detail parse,
 * where failures are printed and give null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.NewProductDetail;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：新增、删除、更新及获取单个商品
 */

public class EditProductInfoRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("EditProductInfoRequest");
	//新增商品
	public static final int MSG_ADD_PRODUCT = 0;
	//删除商品
	public static final int MSG_DELETE_PRODUCT = 1;
	//更新商品信息
	public static final int MSG_UPDATE_PRODUCT = 2;
	//获取商品信息
	public static final int MSG_GET_PRODUCT = 3;

	public EditProductInfoRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		String url = "";
		switch (mMsg) {
		case MSG_ADD_PRODUCT:
			url = "App/AppGoods/ajaxAdd/";
			break;
		case MSG_DELETE_PRODUCT:
			url = "App/AppGoods/ajaxDelGoods/";
			break;
		case MSG_UPDATE_PRODUCT:
			url = "App/AppGoods/ajaxUpdate/";
			break;
		case MSG_GET_PRODUCT:
			url = "App/AppGoods/ajaxGoodsInfo/";
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		// Delete skips all parsing and returns the body unchanged.
		if(MSG_DELETE_PRODUCT == mMsg){
			return requestResult;
		}else if(MSG_ADD_PRODUCT == mMsg){
			// Add path: a body like {"result":{"id":"12","preview":"..."}} gives success.id "12",
			// and absent keys become "" through optString.
			PublishSuccess success = new PublishSuccess();
	         JSONObject jsobject;
			try {
				jsobject = new JSONObject(requestResult);
				JSONObject restlObj = jsobject.optJSONObject("result");
				success.id = restlObj.optString("id");
				success.preview = restlObj.optString("preview");
				return success;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//解析商品详情
		try {
			JSONObject jObj = new JSONObject(requestResult);
			NewProductDetail info = null;
			// The product detail is the whole "result" value as text; if "result" is absent,
			// optString gives "" and Gson returns null.
			String result = jObj.optString("result");
			Gson g = new Gson();
			info = g.fromJson(result, NewProductDetail.class);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Return type of the add path: the identifier and display address of the newly published
	 * product, both as strings.
	 */
	public static class PublishSuccess {
		public String id;//商品ID
	    public String preview;//商品展示地址
	}
}
