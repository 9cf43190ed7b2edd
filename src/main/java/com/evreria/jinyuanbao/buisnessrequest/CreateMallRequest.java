/*
 * Creates the shop mall at Shopweb/ajaxCreateMall/, stores the returned shopweb_id through
 * FileUtil and returns the mall home URL. It also clears the inherited hasShopWebId flag before
 * the base parameter setup runs.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 创建商城的网络请求
 *
 */
public class CreateMallRequest extends AbsBusinessRequest {
	private static final ILogger logger = LoggerFactory
			.getLogger("CreateMallRequest");

	public CreateMallRequest(Context context, RequestParams params,
							 IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Shopweb/ajaxCreateMall/";
	}

	@Override
	public Object parseSuccessResult(String content) {

		String url = null;

		try {
			JSONObject o = new JSONObject(content); // 含头部尾部信息
			JSONObject r = o.optJSONObject("result");
			String code = r.optString("shopweb_id");
			url = r.optString("mallhomeurl");

			// An empty id is not saved, so any shopweb_id stored earlier is kept; the URL is still
			// returned, possibly empty.
			if (!TextUtils.isEmpty(code)) {
				FileUtil.saveString(mContext, "shopweb_id", code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return url;
	}

	@Override
	protected void setSpecialParameters() {
		// Set before the super call, so anything super.setSpecialParameters reads from this flag
		// sees false.
		hasShopWebId = false;
		super.setSpecialParameters();
	}
}
