/*
 * Posts a shop category update to the Shopweb endpoint and returns the server's response text
 * unchanged, leaving any parsing to the caller.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class ShopCategroySetRequest extends AbsBusinessRequest {
	
	private static final ILogger logger = LoggerFactory.getLogger("ShopCategroySetRequest");

	public ShopCategroySetRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}
	
	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "Shopweb/ajaxUpdateShopCategory/";
	}
	
	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		// No parsing is done here, so a body that is not JSON still reaches the caller as a
		// string.
		return content;
	}

}
