/*
 * Submits feedback and does no parsing of the reply: parseSuccessResult hands back the response
 * body unchanged as a String.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class SubmitQARequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("SubmitQARequest");

    public SubmitQARequest(Context context, RequestParams params, IRequestResultListener iResultListener,
                           int requestCode) {
        super(context, params, iResultListener, requestCode);
    }

    @Override
    public String createRequestMethod() {
        return "Feedback/ajaxAdd/";
    }

    /**
     * Because nothing is parsed here, malformed or empty content is returned just as received, and
     * never turns into null.
     */
    @Override
    public Object parseSuccessResult(String content) {
        return content;
    }
}
