/*
 * Requests a validation code and returns the regValid string from the reply's result object.
 */
package com.evreria.jinyuanbao.buisnessrequest.User;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class RegistRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger(RegistRequest.class.getSimpleName());

	public RegistRequest(Context context, RequestParams gParams,
                         IRequestResultListener iResultListener, int msgRequestSuccess) {
		super(context, gParams, iResultListener, msgRequestSuccess);
	}

	@Override
	public String createRequestMethod() {
		return "Account/Captcha/ajaxSendValid/";
	}

	@Override
	public Object parseSuccessResult(String stringContent) {
		// Null on invalid JSON or a missing result object, while an absent regValid key gives ""
		// from optString, so both null and "" mean no value.
		String regValid = null;
		try {
			JSONObject jObject = new JSONObject(stringContent);
			JSONObject jResult = jObject.optJSONObject("result");
			regValid = jResult.optString("regValid");
		} catch (Exception e) {
			e.printStackTrace();
			regValid = null;
		}
		return regValid;

	}

}
