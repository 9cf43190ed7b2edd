/*
 * Deletes a sell activity, voucher or discount, picking the server path from the type code passed
 * in and returning the raw response text unchanged.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

/**
 * 删除活动
 */
public class DelSellInfoRequest extends BaseSellRequest {
	private static final ILogger logger = LoggerFactory.getLogger("DelSellInfoRequest");




	/**
	 * Uses the same type codes as the add and info requests; it must be non-null, because
	 * createRequestMethod calls equals on it.
	 */
	private String mType;

	public DelSellInfoRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg, String type) {
		super(context, params, iResultListener, msg);
		mType = type;
	}

	@Override
	public String createRequestMethod() {
		String method = "";
		// Matching is exact: "01" and "02" are separate from "1" and "2", and an unknown code
		// returns an empty path.
		if (mType.equals("1")) {
			method = "FullSent/ajaxDelActivity/";
		} else if (mType.equals("2")) {
			method = "FirstOrder/ajaxDelActivity/";
		} else if (mType.equals("3")) {
			method = "Exchange/ajaxDelActivity/";
		} else if (mType.equals("4")) {
			method = "Forward/ajaxDelActivity/";
		} else if (mType.equals("5")) {
			method = "CustomActivity/ajaxDelActivity/";
		} else if (mType.equals("6")) {
			method = "Lottery/ajaxDelActivity/";
		} else if (mType.equals("7")) {
			method = "BigSent/ajaxDelActivity/";
		} else if (mType.equals("01")) {
			method = "Voucher/ajaxDelVoucher/";
		} else if (mType.equals("02")) {
			method = "Discount/ajaxDelDiscount/";
		}

		return method;
	}

	@Override
	public Object parseSuccessResult(String content) {
		return content;
	}
}
