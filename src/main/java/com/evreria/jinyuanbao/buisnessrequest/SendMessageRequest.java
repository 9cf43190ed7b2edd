/*
 * Sends a message answer and reads result.microid from the reply, handing any non-empty value to
 * FileUtil.saveString under the key "micro_id" before returning it.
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

public class SendMessageRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("SendMessageRequest");

    public SendMessageRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
                              int requestCode) {
        super(context, params, iResultListener, requestCode);
    }

    @Override
    public String createRequestMethod() {
        return "Message/ajaxMessageAnswer/";
    }

    @Override
    public Object parseSuccessResult(String content) {
        try {
            JSONObject s = new JSONObject(content);
            // optJSONObject yields null when "result" is absent, so the next line throws and the
            // method returns null through the catch.
            JSONObject result = s.optJSONObject("result");
            String microid = result.optString("microid");
            // optString gives "" for a missing microid; this check keeps "" from being saved, but
            // "" is still returned.
            if (!TextUtils.isEmpty(microid)) {
                FileUtil.saveString(mContext, "micro_id", microid);
            }
            return microid;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
