/*
 * Batch product update request whose endpoint depends on the message code given to the
 * constructor: set category, set or cancel top, or put on or take off shelf. The server reply is
 * passed back unparsed as the raw string.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class BatchProductInfoRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger(BatchProductInfoRequest.class.getSimpleName());

	/**
	 * These values select the endpoint in createRequestMethod, so they must be passed as msg.
	 */
	public final static int MSG_SET_CATEGORY = 7;
	public final static int MSG_SET_TOP_OR_CANCEL = 8;
	public final static int MSG_SET_SHANGJIA_OR_XIAJIA = 9;
	
	public BatchProductInfoRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		// Any other msg value leaves the method as an empty string.
		String method = "";
		switch(mMsg) {
		case MSG_SET_CATEGORY:
			method = "App/AppGoods/ajaxGoodsCategory/";
			break;
		case MSG_SET_TOP_OR_CANCEL:
			method = "App/AppGoods/ajaxGoodsStatus/";
			break;
		case MSG_SET_SHANGJIA_OR_XIAJIA:
			method = "App/AppGoods/ajaxGoodsSaled/";
			break;
		}
		
		return method;
	}

	@Override
	public Object parseSuccessResult(String content) {
		// Callers get the raw response text and must parse it themselves.
		return content;
	}

}
