/*
 * Requests one customer's details and maps the "result" member of the reply into a CustomerInfo
 * via Gson; the constructor only passes its arguments to AbsBusinessRequest.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.CustomerInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class LoadCustomerDetailRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(LoadCustomerDetailRequest.class.getSimpleName());

	public LoadCustomerDetailRequest(Context context,
			RequestParams requestParams, IRequestResultListener iResultListener,
			int msg) {
		super(context, requestParams, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Customer/ajaxGetCustomerInfo/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		// Stays null when the body isn't valid JSON or Gson cannot map result. It also stays null
		// when result is absent, because optString then gives "" and Gson returns null for empty
		// input.
		CustomerInfo customerInfo = null;
		try {
			JSONObject object = new JSONObject(content);
			String result = object.optString("result");
			Gson gson= new Gson();
			customerInfo = gson.fromJson(result.toString(), CustomerInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return customerInfo;
	}

}
