/*
 * Requests communication data and reduces the "result" array of the reply to a single string.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreQQQunRequest  extends AbsBusinessRequest{
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(MoreQQQunRequest.class.getSimpleName());
	
	public MoreQQQunRequest(Context context, RequestParams requestParams,
			IRequestResultListener iResultListener, int msg) {
		super(context, requestParams, iResultListener, msg);
	}
	
	@Override
	public String createRequestMethod() {
		return "MarketAPI/ajaxGetCommunication";
	}
	
	@Override
	public Object parseSuccessResult(String content) {
		String data=null;
		try {
			JSONObject object = new JSONObject(content);
			JSONArray ret = object.optJSONArray("result");
			// The outcome is "" for an empty array and the string at index 0 otherwise, so
			// ["a","b"] gives "a". It is null when the body isn't JSON or "result" is missing or
			// not an array. It is also null when that element is not a String, since the cast then
			// throws.
			data = "";
			for(int i=0;i<ret.length();i++){
				data = (String) ret.get(0);
			}
		} catch (Exception e) {
		e.printStackTrace();
		data = null;
		}
		
		return data;
	}

}
