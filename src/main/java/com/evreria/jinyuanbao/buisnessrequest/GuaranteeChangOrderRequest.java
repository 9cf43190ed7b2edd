/*
 * Updates an order's back status at Orders/ajaxUpdateBackStatus/ and returns the raw response when
 * it parses as a JSON object, or null when it does not.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GuaranteeChangOrderRequest extends AbsBusinessRequest {
	private static final ILogger logger = LoggerFactory
			.getLogger("GuaranteeChangOrderRequest");

	public GuaranteeChangOrderRequest(Context context, RequestParams params,
									  IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Orders/ajaxUpdateBackStatus/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		try {
			// Parsing is the only check: any text that is a valid JSON object is accepted,
			// whatever its fields say.
			JSONObject o = new JSONObject(content); // 含头部尾部信息
			o.optJSONObject("result");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// 解析成功时原样返回响应内容
		return content;
	}
}
