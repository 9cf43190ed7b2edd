/*
 * Calls the ShopAlliance check endpoint and returns the "unAcceptNum" value from the response's
 * "result", wrapped in a new UnAcceptNum object.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.UnAcceptNum;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MallAllianceRequest extends AbsBusinessRequest {
	
	private static final ILogger logger = LoggerFactory.getLogger("MallAllianceRequest");

	public MallAllianceRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}
	
	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		// Unlike most endpoints in this package, this path has no trailing slash.
		return "ShopAlliance/ajaxCheckRequest";
	}
	
	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		UnAcceptNum unAcceptNum = null;
		try {
			JSONObject obj = new JSONObject(content);
			JSONObject objRs = obj.optJSONObject("result");
			unAcceptNum = new UnAcceptNum();
			// The value is kept as a string, and a missing key gives "". A missing "result" makes
			// this line throw, and the catch returns null instead of the object.
			unAcceptNum.unAcceptNum = objRs.optString("unAcceptNum");
		} catch (Exception e) {
			e.printStackTrace();
			unAcceptNum = null;
		}
		return unAcceptNum;
	}
}
