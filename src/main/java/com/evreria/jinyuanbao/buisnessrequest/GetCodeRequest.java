/*
 * Names the voice validation-code path "Account/Captcha/getValidVoice/" and passes the
 * constructor's parameters unchanged to the base request.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class GetCodeRequest extends AbsBusinessRequest {
    public GetCodeRequest(Context pContext, RequestParams pRequestParam, IRequestResultListener pRequestResultListener, int pWhat) {
        super(pContext, pRequestParam, pRequestResultListener, pWhat);
    }

    @Override
    public String createRequestMethod() {
        return "Account/Captcha/getValidVoice/";
    }

    @Override
    public Object parseSuccessResult(String pResult) {
        // The response is discarded, and null is returned whatever the reply contains.
        return null;
    }
}
