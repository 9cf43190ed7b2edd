/*
 * Submits a login and, on success, stores the returned company and micro ids through FileUtil,
 * then returns the raw reply text. parseLoginShopList separately turns a JSON array of shops into
 * LoginShopInfo objects with Gson.
 */
package com.evreria.jinyuanbao.buisnessrequest.User;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.LoginShopInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoginRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(LoginRequest.class.getSimpleName());

	public LoginRequest(Context context, RequestParams gParams,
			IRequestResultListener iResultListener, int msgRequestSuccess) {
		super(context, gParams, iResultListener, msgRequestSuccess);
	}

	@Override
	public String createRequestMethod() {
		return "Account/Login/ajaxSubmitLogin/";
	}

	@Override
	public Object parseSuccessResult(String stringContent) {
		// The ids come from the nested result object; if it is missing, the read throws and the
		// result becomes null, marking a failed parse.
		try {
			JSONObject jObject = new JSONObject(stringContent);
			JSONObject jResult = jObject.optJSONObject("result");
			String companyid = jResult.optString("company_id");
			String micro_id = jResult.optString("micro_id");
			// company_id is written only when present, so a stored value survives a reply without
			// one. micro_id is always written, as "" when absent.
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

	public static ArrayList<LoginShopInfo> parseLoginShopList(String shoplist) {
		// The anonymous TypeToken subclass keeps the generic element type that erasure would lose,
		// so Gson builds LoginShopInfo objects rather than maps. Malformed JSON makes Gson throw,
		// which is not caught here.
		Type listType = new TypeToken<ArrayList<LoginShopInfo>>(){}.getType();
		Gson gson= new Gson();
		ArrayList<LoginShopInfo> list= gson.fromJson(shoplist, listType);
		return list;
	}
}
