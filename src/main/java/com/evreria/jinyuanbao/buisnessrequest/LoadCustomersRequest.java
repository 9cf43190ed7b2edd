/*
 * Requests the customer list and turns result.customerlist in the reply into an ArrayList of
 * SimpleCustomer; construction is forwarded unchanged to AbsBusinessRequest.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SimpleCustomer;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoadCustomersRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(LoadCustomersRequest.class.getSimpleName());

	public LoadCustomersRequest(Context context, RequestParams requestParams,
			IRequestResultListener iResultListener, int msg) {
		super(context, requestParams, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Customer/ajaxGetCustomer/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<SimpleCustomer> list = null;
		try {
			JSONObject object = new JSONObject(content);
			// If "result" is missing or not an object, optJSONObject returns null and this call
			// throws, so the catch leaves list null. A missing customerlist gives "", which Gson
			// also maps to null.
			String slist = object.optJSONObject("result").optString("customerlist");

			// The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
			// build SimpleCustomer items rather than generic maps.
			Type listType = new TypeToken<ArrayList<SimpleCustomer>>() {}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(slist, listType);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return list;
	}

}
