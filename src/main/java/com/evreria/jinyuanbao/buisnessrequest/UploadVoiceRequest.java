/*
 * Uploads a voice file to "Shopweb/uploadMiu/id/jyb/module/voice" and returns the stored file path
 * that the server sends back.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UploadVoiceRequest extends AbsBusinessRequest {
    
    private static final ILogger logger = LoggerFactory.getLogger(UploadVoiceRequest.class
			.getSimpleName());
	public UploadVoiceRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
		// Assigned after super, so this value replaces whatever the base constructor set for this
		// request.
		isEncopy = false;
	}

	@Override
	public String createRequestMethod() {
		return "Shopweb/uploadMiu/id/jyb/module/voice";
	}

	@Override
	public Object parseSuccessResult(String content) {
	    // Null on a parse failure. If the response has no "picture" key, the result is "" instead.
	    String path = null;
	    try{
	        JSONObject json = new JSONObject(content);
	        // Read from the top level of the response, not from inside a "result" object as in the
	        // other requests.
	        path = json.optString("picture");
	    }catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
		return path;
	}
    
}
