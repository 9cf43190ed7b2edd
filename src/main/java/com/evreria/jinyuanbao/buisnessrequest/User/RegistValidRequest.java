/*
 * Submits a company registration; on success it stores the returned company_id through FileUtil
 * and returns the raw reply text.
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

public class RegistValidRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(RegistValidRequest.class.getSimpleName());

	public RegistValidRequest(Context context, RequestParams gParams,
			IRequestResultListener iResultListener, int msgRequestSuccess) {
		super(context, gParams, iResultListener, msgRequestSuccess);
	}

	@Override
	public String createRequestMethod() {
		return "Account/Register/ajaxRegisterCompany/";
	}

	@Override
	public Object parseSuccessResult(String stringContent) {
		// Null is returned when the reply is not JSON or lacks a result object. A non-null return
		// therefore means any company_id present has been stored.
		try {
			JSONObject jObject = new JSONObject(stringContent);
			JSONObject jResult = jObject.optJSONObject("result");
			String companyid = jResult.optString("company_id");
			// An empty or missing company_id leaves any previously stored value in place.
			if (!TextUtils.isEmpty(companyid)) {
				FileUtil.saveString(mContext, "company_id", companyid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			stringContent = null;
		}
		return stringContent;
	}

}
