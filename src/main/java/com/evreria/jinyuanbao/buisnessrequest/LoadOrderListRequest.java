/*
 * Loads all orders: parseSuccessResult reads "result" from the body, copies its waitnum and
 * overnum counts into static fields of Order, and wraps the Gson-parsed "orders" array in a new
 * Order instance.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.Order;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoadOrderListRequest extends AbsBusinessRequest {
	
	private static final ILogger logger = LoggerFactory.getLogger("LoadOrderListRequest");

	public LoadOrderListRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}
	
	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "Orders/ajaxGetAllOrder/";
	}

	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		Order order = null;
		try {
			order = new Order();
			JSONObject obj = new JSONObject(content);
			JSONObject objRs = obj.optJSONObject("result");
			String liststring = objRs.optString("orders");
			// These fields are static, so every Order sees the latest counts; they are set before
			// the list is parsed, so a later parse failure leaves them updated even though null is
			// returned.
			Order.waitnum = objRs.optString("waitnum");
			Order.overnum = objRs.optString("overnum");
			Type listType = new TypeToken<ArrayList<Order.Orders>>() {
			}.getType();
			Gson gson = new Gson();
			ArrayList<Order.Orders> list = gson.fromJson(liststring, listType);
			order.orders = list;
		} catch (Exception e) {
			e.printStackTrace();
			// Resets to null so callers never get the half-filled Order created at the top of the
			// try.
			order = null;
		}
		return order;
		
	}

}
