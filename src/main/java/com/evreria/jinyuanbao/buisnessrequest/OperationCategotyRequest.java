/*
 * Sends an add, delete or update call for a product category; the inherited mMsg code selects
 * which endpoint createRequestMethod returns, and the raw response text is handed back unparsed.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class OperationCategotyRequest extends AbsBusinessRequest {

	private static final ILogger logger = LoggerFactory.getLogger("AddCategotyRequest");
	/**
	 * 添加商品分类
	 */
	public static final int MSG_ADD_CATEGORY = 100;
	/**
	 * 删除商品分类
	 */
	public static final int MSG_DELETE_CATEGORY = 101;
	/**
	 * 更新商品分类
	 */
	public static final int MSG_UPDATE_CATEGORY = 102;

	public OperationCategotyRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
			int msg) {
		super(context, params, iResultListener, msg);
	}

	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		String method = "";
		// A code other than 100, 101 or 102 matches no case and returns "", so the request must be
		// built with one of these constants.
		switch (mMsg) {
		case MSG_ADD_CATEGORY:
			method = "Category/ajaxAdd/";
			break;

		case MSG_DELETE_CATEGORY:
			method = "Category/ajaxDelete/";
			break;
		case MSG_UPDATE_CATEGORY:
			method = "Category/ajaxUpdate/";
			break;
		}
		return method;
	}

	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		// Returned as-is, so callers read any status from the JSON text themselves.
		return content;
	}

}
