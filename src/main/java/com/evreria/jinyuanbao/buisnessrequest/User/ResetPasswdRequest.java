/*
 * Submits a password reset and stores the reply's company_id and micro_id the same way the login
 * request does, then returns the raw reply text.
 */
package com.evreria.jinyuanbao.buisnessrequest.User;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ResetPasswdRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(RegistRequest.class.getSimpleName());

	public ResetPasswdRequest(Context context, RequestParams gParams,
			IRequestResultListener iResultListener, int msgRequestSuccess) {
		super(context, gParams, iResultListener, msgRequestSuccess);
	}

	@Override
	public String createRequestMethod() {
		return "Account/Login/ajaxResetPassword/";
	}

	@Override
	public Object parseSuccessResult(String stringContent) {
		// Null is returned when parsing fails, e.g. for a reply without a result object; otherwise
		// the reply comes back unchanged.
		try {
			JSONObject jObject = new JSONObject(stringContent);
			JSONObject jResult = jObject.optJSONObject("result");
			String companyid = jResult.optString("company_id");
			String micro_id = jResult.optString("micro_id");
			// company_id is written only when non-empty, while micro_id is always written, as ""
			// when absent, replacing any stored value.
			if (!TextUtils.isEmpty(companyid)) {
				FileUtil.saveString(mContext, "company_id", companyid);
			}
			FileUtil.saveString(mContext, "micro_id", micro_id);
		} catch (Exception e) {
			e.printStackTrace();
			stringContent = null;
		}
		return stringContent;
	}

}
