/*
 * Requests the login validation endpoint and turns its JSON reply into the string held under
 * result.regValid. The constructor only forwards its arguments to AbsBusinessRequest. Parsing
 * lives in a static helper, so other code can call it without an instance.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetVerCodeRequest extends AbsBusinessRequest{
	private static final IJYBLog logger = JYBLogFactory.getLogger(GetVerCodeRequest.class.getSimpleName());

	public GetVerCodeRequest(Context context, RequestParams requestParams, IRequestResultListener iResultListener, int msg) {
		super(context, requestParams, iResultListener, msg);
	
	}
	@Override
	public String createRequestMethod() {
		return   "Login/ajaxRegValidForNew/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		return parseMyOrderResult(content);
	}
	
	
	/**
	 * Returns "" when regValid is absent. Returns null when the body isn't JSON or "result" is
	 * missing or not an object, because the null from optJSONObject makes the next call throw and
	 * the catch leaves the value unset.
	 */
	public static Object parseMyOrderResult(String content){
		String DoneRegisterData=null;
		
		try {
			JSONObject object  = new JSONObject(content);
			
			JSONObject result = object.optJSONObject("result");
			DoneRegisterData=result.optString("regValid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DoneRegisterData;
		
	}

}
