/*
 * Checks identity-card text at "App/Identityauth/checkIdentityCard" and returns the server's "msg"
 * text as the parsed result.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 校验身份证信息
 */
public class SubmitUserCardTextRequest extends AbsBusinessRequest {
    public SubmitUserCardTextRequest(Context pContext, RequestParams pRequestParam, IRequestResultListener pRequestResultListener, int pWhat) {
        super(pContext, pRequestParam, pRequestResultListener, pWhat);
    }

    @Override
    public String createRequestMethod() {
        return "App/Identityauth/checkIdentityCard";
    }

    @Override
    public Object parseSuccessResult(String pResult) {
        String msg=null;
        try {
            JSONObject obj = new JSONObject(pResult);
            // optString gives "" when "msg" is absent, so an empty string means no message, while
            // null means the body was not valid JSON.
            msg = obj.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
