/*
 * Asks the server for a push URL and returns result.url from the reply as a String. Bad JSON or a
 * missing "result" object is caught and yields null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AppPushGetUrlRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger(AppPushGetUrlRequest.class.getSimpleName());

	public AppPushGetUrlRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Baidupush/findPushUrl/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		String s = null;
		
		try {
			JSONObject json = new JSONObject(content);
			// When "url" is absent, optString yields an empty string instead of null, so callers
			// see "" rather than null.
			s = json.optJSONObject("result").optString("url");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
	public static class PushGetUrl
	{
		public String id;
		public String url;
	}
}
