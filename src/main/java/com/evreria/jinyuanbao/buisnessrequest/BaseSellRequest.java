/*
 * Base request for the sell-activity types, with constants that map each activity type code to a
 * message id. It has no endpoint and no parser of its own; getMsgID does the mapping from the
 * string code to the int message id.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class BaseSellRequest extends AbsBusinessRequest {	
	private static final IJYBLog logger = JYBLogFactory.getLogger(BaseSellRequest.class.getSimpleName());

	public BaseSellRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		// Returns no endpoint, so an instance of this class alone names no server path.
		return null;
	}

	@Override
	public Object parseSuccessResult(String content) {
		// Parses nothing; success always gives a null result.
		return null;
	}
	
	/**
	 * Codes are compared as exact strings, so "01" (voucher, 1007) and "1" (full sent, 1000)
	 * differ. Example: "02" returns 1008. An unmatched code such as "9" falls back to
	 * MSG_FULL_SENT (1000), and a null type throws NullPointerException.
	 */
	public final static int getMsgID(String type) {
		int msg = MSG_FULL_SENT;
		
		if (type.equals(TYPE_FULL_SENT)) {
			msg = MSG_FULL_SENT;
		}
		else if (type.equals(TYPE_FIRST_ORDER)) {
			msg = MSG_FIRST_ORDER;
		}
		else if (type.equals(TYPE_EXCHANGE)) {
			msg = MSG_EXCHANGE;
		}
		else if (type.equals(TYPE_FORWARD)) {
			msg = MSG_FORWARD;
		}
		else if (type.equals(TYPE_CUSTOM_ACTIVITY)) {
			msg = MSG_CUSTOM_ACTIVITY;
		}
		else if (type.equals(TYPE_LOTTERY)) {
			msg = MSG_LOTTERY;
		}	
		else if (type.equals(TYPE_BIG_SENT)) {
			msg = MSG_BIG_SENT;
		}
		else if (type.equals(TYPE_VOUCHER)) {
			msg = MSG_VOUCHER;
		}
		else if (type.equals(TYPE_DISCOUNT)) {
			msg = MSG_DISCOUNT;
		}
		else if (type.equals(TYPE_ALL_ACTIVITY)) {
			msg = MSG_ALL_ACTIVITY;
		}		
		
		return msg;
	}
	
	/**
	 * String codes that getMsgID accepts; both "0" and "01"/"02" are distinct from the
	 * single-digit codes.
	 */
	public final static String TYPE_FULL_SENT = "1";
	public final static String TYPE_FIRST_ORDER = "2";
	public final static String TYPE_EXCHANGE = "3";
	public final static String TYPE_FORWARD = "4";
	public final static String TYPE_CUSTOM_ACTIVITY = "5";
	public final static String TYPE_LOTTERY = "6";
	public final static String TYPE_BIG_SENT = "7";
	public final static String TYPE_VOUCHER = "01";
	public final static String TYPE_DISCOUNT = "02";
	public final static String TYPE_ALL_ACTIVITY = "0";
	
	/**
	 * Message ids matching the codes above; 999 for all activities sits outside the 1000 to 1008
	 * run.
	 */
	public final static int MSG_FULL_SENT = 1000;
	public final static int MSG_FIRST_ORDER = 1001;
	public final static int MSG_EXCHANGE = 1002;
	public final static int MSG_FORWARD = 1003;
	public final static int MSG_CUSTOM_ACTIVITY = 1004;
	public final static int MSG_LOTTERY = 1005;
	public final static int MSG_BIG_SENT = 1006;
	public final static int MSG_VOUCHER = 1007;
	public final static int MSG_DISCOUNT = 1008;
	public final static int MSG_ALL_ACTIVITY = 999;
}
