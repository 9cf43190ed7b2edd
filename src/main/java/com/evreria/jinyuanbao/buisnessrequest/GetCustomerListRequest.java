/*
 * Fetches the customer list split into starred and all customers. parseSuccessResult walks result
 * then customerlist, and parses its "star" and "all" arrays with Gson into ArrayLists of
 * SimpleCustomerInfo.CustomerDetail. It stores them in SimpleCustomerInfo's static star and all
 * fields, while the returned instance is new and is not given the lists. The lists therefore live
 * in state shared by the whole process, and each successful parse replaces the previous ones. On
 * any exception null is returned and the static lists stay as they were.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SimpleCustomerInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 描述：获取客户列表
 */

public class GetCustomerListRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("GetCustomerListRequest");

	public GetCustomerListRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
			return "App/AppCustomer/ajaxGetCustomer/";
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		try {
			SimpleCustomerInfo info = new SimpleCustomerInfo();
			JSONObject obj = new JSONObject(requestResult);
			JSONObject jObj = obj.optJSONObject("result");
			JSONObject cobj = jObj.optJSONObject("customerlist");
			//客户信息星标列表
			String starlist = cobj.optString("star");
			//客户信息全部列表
			String alllist = cobj.optString("all");
		    Gson gson = new Gson();
			// 获取 List<CustomerDetail> 的Type  
	        Type listType = new TypeToken<ArrayList<SimpleCustomerInfo.CustomerDetail>>() { 
	        }.getType(); 
	        ArrayList<SimpleCustomerInfo.CustomerDetail> star_list =  gson.fromJson(starlist, listType);
	        ArrayList<SimpleCustomerInfo.CustomerDetail> all_list =  gson.fromJson(alllist, listType);
	        // Assigned through the class, not the local info, so readers take the lists from
	        // SimpleCustomerInfo.star and SimpleCustomerInfo.all.
	        SimpleCustomerInfo.star = star_list;
	        SimpleCustomerInfo.all = all_list;
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
