/*
 * Validates an activation code at payway/ajaxRegValid/ and returns the reg_valid value from the
 * result object as a string, or null when the response cannot be read.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 验证激活码接口
 *
 */
public class CheckAccountCodeRequest extends AbsBusinessRequest {
	private static final ILogger logger = LoggerFactory
			.getLogger("CheckAccountCodeRequest");

	public CheckAccountCodeRequest(Context context, RequestParams params,
								   IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "payway/ajaxRegValid/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		return parseMyOrderResult(content);
	}

	/**
	 * 解析相应结果
	 *
	 * @param content
	 * @return
	 */
	public static Object parseMyOrderResult(String content) {
		String status = null;
		try {
			JSONObject o = new JSONObject(content); // 含头部尾部信息
			// A missing result object makes optJSONObject return null, and the chained optString
			// then throws into the catch, which returns null. A missing reg_valid key inside
			// result gives an empty string instead.
			status = o.optJSONObject("result").optString("reg_valid"); // 验证结果
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return status;
	}
}
