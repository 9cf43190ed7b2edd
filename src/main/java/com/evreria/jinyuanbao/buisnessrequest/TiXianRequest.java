/*
 * Fetches the data under "tixian" in the response's "result" and maps it with Gson to a
 * MyShouRu.TiXian, a type nested in the model that LoadMyShouRuRequest fills.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MyShouRu;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class TiXianRequest extends AbsBusinessRequest {
	
	private static final ILogger logger = LoggerFactory.getLogger("TiXianRequest");

	public TiXianRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}
	
	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "Shopweb/ajaxGetTixianInfo/";
	}
	
	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		MyShouRu.TiXian tiXian = null;
		try {
			JSONObject obj = new JSONObject(content);
			JSONObject objRs = obj.optJSONObject("result");
			// A missing "tixian" key yields "", for which Gson returns null; a missing "result"
			// throws here and also ends with null.
			String tixian = objRs.optString("tixian");
			Gson gson = new Gson();
			tiXian = gson.fromJson(tixian, MyShouRu.TiXian.class);
		} catch (Exception e) {
			// Errors are only printed, so callers must treat null as failure.
			e.printStackTrace();
		}
		return tiXian;
	}

}
