/*
 * Runs product operations (add, delete, update or fetch details) against endpoints chosen by the
 * inherited mMsg code. Add returns the raw response text; every other code parses "goods" inside
 * "result" into a GoodsDetail, so delete and update replies are read the same way as a detail
 * fetch.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.GoodsDetail;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class OperationProductRequest extends AbsBusinessRequest {

	private static final ILogger logger = LoggerFactory.getLogger("OperationProductRequest");
	/**
	 * 添加商品
	 */
	public static final int MSG_ADD_PRODUCT = 0;
	/**
	 * 删除商品
	 */
	public static final int MSG_DELETE_PRODUCT = 1;
	/**
	 * 修改商品
	 */
	public static final int MSG_UPDATE_PRODUCT = 2;
	/**
	 * 获取商品详情
	 */
	public static final int MSG_GET_PRODUCT = 3;

	public OperationProductRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
			int msg) {
		super(context, params, iResultListener, msg);
	}

	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		String method = "";
		// Codes outside 0 to 3 match no case and give ""; for example 100, the category add code,
		// does not map here.
		switch (mMsg) {
		case MSG_ADD_PRODUCT:
			method = "Goods/ajaxAdd/";
			break;
		case MSG_DELETE_PRODUCT:
			method = "Goods/ajaxDel/";
			break;
		case MSG_UPDATE_PRODUCT:
			method = "Goods/ajaxPostTradeUpdateFromPhone/";
			break;
		case MSG_GET_PRODUCT:
			method = "Goods/ajaxGetGoodsInfo/";
			break;
		}
		return method;
	}

	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		// Only the add code skips parsing, so callers cast the result to String for add and to
		// GoodsDetail for the others.
		if (mMsg == MSG_ADD_PRODUCT) {
			return content;
		}else {
			try {
				JSONObject obj = new JSONObject(content);
				JSONObject objRs = obj.optJSONObject("result");
				String goods = objRs.optString("goods");
				Gson gson = new Gson();
				GoodsDetail gDetail = gson.fromJson(goods,GoodsDetail.class);
				return gDetail;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when parsing threw, since the try block otherwise returns.
		return null;
	}

}
