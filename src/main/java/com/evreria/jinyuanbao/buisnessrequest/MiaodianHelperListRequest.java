/*
 * Requests the assistant list at "AppAssistant/assistantList/" and maps the reply's "result" field
 * to a MiaoDianHelper with Gson.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.MiaoDianHelper;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MiaodianHelperListRequest extends AbsBusinessRequest {

	private static final IJYBLog logger = JYBLogFactory.getLogger("MiaodianHelperListRequest");

	public MiaodianHelperListRequest(Context pContext, RequestParams pParams,
			IRequestResultListener pResultListener, int pWhat) {
		super(pContext, pParams, pResultListener, pWhat);
	}

	@Override
	public String createRequestMethod() {
		return "AppAssistant/assistantList/";
	}

	@Override
	public Object parseSuccessResult(String respStr) {
		MiaoDianHelper bean = new MiaoDianHelper();
		try {
			JSONObject obj = new JSONObject(respStr);
			// If "result" holds a JSON object, optString returns its text for Gson to parse; if
			// the key is missing, the empty string makes Gson return null.
			String resultStr = obj.optString("result");
			Gson gson = new Gson();
			bean = gson.fromJson(resultStr, MiaoDianHelper.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
