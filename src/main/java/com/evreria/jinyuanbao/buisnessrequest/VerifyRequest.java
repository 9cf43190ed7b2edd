/*
 * Submits identity verification to "App/Identityauth/ajaxSetIdentity" and turns the "result"
 * object of the reply into a VerifyInfo with Gson.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.model.VerifyInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 用户验证
 */
public class VerifyRequest extends AbsBusinessRequest {
    public VerifyRequest(Context pContext, RequestParams pRequestParam, IRequestResultListener pRequestResultListener, int pWhat) {
        super(pContext, pRequestParam, pRequestResultListener, pWhat);
    }

    @Override
    public String createRequestMethod() {
        return "App/Identityauth/ajaxSetIdentity";
    }

    @Override
    public Object parseSuccessResult(String pResult) {
        Object obj = null;
        try {
            JSONObject jsonObj = new JSONObject(pResult);
            // getJSONObject throws when "result" is missing or is not an object, so such replies
            // end with null.
            JSONObject resultObj = jsonObj.getJSONObject("result");
            Gson gson = new Gson();
            // The object is turned back into text for Gson. Only JSONException is caught below, so
            // a Gson mapping error is not handled in this method.
            VerifyInfo info = gson.fromJson(resultObj.toString(), VerifyInfo.class);
            obj = info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
