/*
 * Calls "App/AppCategory/setForceCategory/" for the category upgrade and passes the server's reply
 * through without parsing it.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

/**
 * 分类升级接口
 */
public class SetForceCategoryRequest extends AbsBusinessRequest {
    
    private static final IJYBLog logger = JYBLogFactory.getLogger("SetForceCategoryRequest");
    
    public SetForceCategoryRequest(Context pContext, RequestParams pRequestParam, IRequestResultListener pRequestResultListener, int pWhat) {
        super(pContext, pRequestParam, pRequestResultListener, pWhat);
    }

    @Override
    public String createRequestMethod() {
        return "App/AppCategory/setForceCategory/";
    }

    @Override
    public Object parseSuccessResult(String pResult) {
        // The raw response string is returned as is, so callers must read any JSON fields
        // themselves; an empty body stays an empty string.
        return pResult;
    }
}
