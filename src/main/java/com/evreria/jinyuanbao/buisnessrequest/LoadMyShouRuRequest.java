/*
 * Fetches a MyShouRu object: createRequestMethod names the endpoint, and parseSuccessResult turns
 * the response body's "result" member into one MyShouRu object with Gson.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MyShouRu;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class LoadMyShouRuRequest extends AbsBusinessRequest {
	
	private static final ILogger logger = LoggerFactory.getLogger("LoadMyShouRuRequest");

	public LoadMyShouRuRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}
	
	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "Shopweb/ajaxShopIncom/";
	}
	
	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		MyShouRu shouRu = null;
		try {
			JSONObject obj = new JSONObject(content);
			String resultString = obj.optString("result");
			// The whole "result" value is read as one object, not a list. optString returns ""
			// when the key is missing, and Gson returns null for empty input, so in that case the
			// method returns null.
			Type listType = new TypeToken<MyShouRu>(){}.getType();
			Gson gson = new Gson();
			shouRu = gson.fromJson(resultString, listType);
		} catch (Exception e) {
			// A malformed body is only printed here, so null is returned and callers must treat it
			// as failure.
			e.printStackTrace();
		}
		return shouRu;
		
	}

}
