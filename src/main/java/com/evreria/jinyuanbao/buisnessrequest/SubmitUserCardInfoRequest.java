/*
 * Sends identity details to "App/Identityauth/saveIdentityInfo"; the data goes only outward, and
 * the reply body is not used.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

/**
 * @title 提交用户身份证信息
 */
public class SubmitUserCardInfoRequest extends AbsBusinessRequest {
    public SubmitUserCardInfoRequest(Context pContext, RequestParams pRequestParam, IRequestResultListener pRequestResultListener, int pWhat) {
        super(pContext, pRequestParam, pRequestResultListener, pWhat);
    }

    @Override
    public String createRequestMethod() {
        return "App/Identityauth/saveIdentityInfo";
    }

    @Override
    public Object parseSuccessResult(String pResult) {
        // Always null: a success only signals that the call completed, with no parsed content.
        return null;
    }
}
