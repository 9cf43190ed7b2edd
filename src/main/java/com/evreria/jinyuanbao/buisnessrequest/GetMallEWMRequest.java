/*
 * Fetches the shop's QR code value and returns it as the string read from "shop_qrcode" within
 * "result".
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 
 * 描述：获取商城二维码
 */

public class GetMallEWMRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("GetMallEWMRequest");

	public GetMallEWMRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
			return "shopweb/shopwebQrcode/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		try {
			// This initial empty value is always overwritten before the return.
			String result = "";
			JSONObject obj = new JSONObject(requestResult);
			JSONObject jObj = obj.optJSONObject("result");
			// An absent "shop_qrcode" gives the empty string, not null; a missing "result" object
			// throws, is printed, and gives null.
			result = jObj.optString("shop_qrcode");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
