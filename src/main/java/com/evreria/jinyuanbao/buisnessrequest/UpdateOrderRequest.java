/*
 * Sends an order update to "Orders/ajaxOrderUpdate/" and parses the response with the same parser
 * that GetOrderRequest uses.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class UpdateOrderRequest extends AbsBusinessRequest {
    
    private static final ILogger logger = LoggerFactory.getLogger(DeleteOrderRequest.class
			.getSimpleName());

	public UpdateOrderRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Orders/ajaxOrderUpdate/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		// Reusing the order parser means an update returns the same result shape as an order
		// fetch.
		return GetOrderRequest.parseMyOrderResult(content);
	}
    
}
