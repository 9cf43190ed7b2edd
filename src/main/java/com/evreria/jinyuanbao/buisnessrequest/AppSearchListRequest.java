/*
 * Builds a search request and turns its reply into a SearchBean. createRequestMethod supplies a
 * full address built from the Java host constant. parseSuccessResult reads the reply's "result"
 * field and maps it with Gson.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SearchBean;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AppSearchListRequest extends AbsBusinessRequest {

	private static final IJYBLog logger = JYBLogFactory.getLogger("AppSearchListRequest");

	public AppSearchListRequest(Context pContext, RequestParams pParams,
			IRequestResultListener pResultListener, int pWhat) {
		super(pContext, pParams, pResultListener, pWhat);
	}

	@Override
	public String createRequestMethod() {
        String searchUrl = AppUtil.getFile2SearchURL();
        logger.v("===get searchurl for file== "+searchUrl);
		// Unlike the relative paths of the sibling requests, this value starts with
		// HostUtil.JAVA_HOST, giving JAVA_HOST + "search/goodsNameOrShopOrder/".
		return HostUtil.JAVA_HOST + "search/" +  "goodsNameOrShopOrder/";
	}

	@Override
	public Object parseSuccessResult(String respStr) {
		SearchBean bean = new SearchBean();
		try {
			JSONObject obj = new JSONObject(respStr);
			// optString yields "" when "result" is absent, and Gson maps an empty string to null,
			// so a missing field returns null rather than an empty bean.
			String resultStr = obj.optString("result");
			Gson gson = new Gson();
			bean = gson.fromJson(resultStr, SearchBean.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
