/*
 * Binds WeChat as an automatic fan source. On success it reads result.microid from the reply,
 * stores it under the "micro_id" key with FileUtil, and returns it.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 绑定微信为自动粉丝
 * 
 */
public class BindWeChat extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger(BindWeChat.class.getSimpleName());

	public BindWeChat(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Micro/ajaxWeChatAddAuto/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		String microid = null;

		try {
			JSONObject json = new JSONObject(content);
			JSONObject result = json.optJSONObject("result");
			// A missing "result" object makes this call throw; the catch below then returns null
			// and nothing is saved.
			microid = result.optString("microid");
			
			// Only a non-empty id is written, so an absent "microid" returns "" and leaves any
			// previously saved id unchanged.
			if(!TextUtils.isEmpty(microid)){
				FileUtil.saveString(mContext, "micro_id", microid);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return microid;
	}
}
