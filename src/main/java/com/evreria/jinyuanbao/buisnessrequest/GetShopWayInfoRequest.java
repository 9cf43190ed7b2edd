/*
 * Fetches the counts for the payment-method screen: online payment info, payment notifications and
 * unread messages. parseSuccessResult copies "payinfo", "ordernum" and "notRead" from "result"
 * into a ShowShopGet. Each value is kept as a string, so numbers are not converted.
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
 * 描述：收款方式中显示通知和未读的值
 */

public class GetShopWayInfoRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("GetShopWayInfoRequest");

	public GetShopWayInfoRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "config/getShopGetWayInfo/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		ShowShopGet info = new ShowShopGet();
		try {
			JSONObject jObj = new JSONObject(requestResult);
			// If "result" is absent this is null and the next line throws; the exception is
			// printed and null is returned.
			JSONObject result = jObj.optJSONObject("result");
			// Each key missing from "result" becomes "" rather than null.
			info.payinfo = result.optString("payinfo");
			info.ordernum = result.optString("ordernum");
			info.notRead = result.optString("notRead");
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Plain holder for the three values, each kept as the text optString produced from the
	 * server's value.
	 */
	public static class ShowShopGet {
		public String payinfo;// 在线支付信息
		public String ordernum;// 收款通知
		public String notRead; // 未读消息总数
	}
}
