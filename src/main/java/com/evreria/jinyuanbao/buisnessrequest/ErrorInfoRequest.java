/*
 * Names the error-upload path "Errorlog/appErrorRecord" and ignores whatever the server sends
 * back; the constructor hands its arguments unchanged to the base request.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

/**
 * 错误信息上传
 */
public class ErrorInfoRequest extends AbsBusinessRequest {
    public ErrorInfoRequest(Context pContext, RequestParams pRequestParam, IRequestResultListener pRequestResultListener, int pWhat) {
        super(pContext, pRequestParam, pRequestResultListener, pWhat);
        
    }

    @Override
    public String createRequestMethod() {
        return "Errorlog/appErrorRecord";
    }

    @Override
    public Object parseSuccessResult(String pResult) {
        // The reply body is never read, so every successful call yields null and carries no data.
        return null;
    }

}
