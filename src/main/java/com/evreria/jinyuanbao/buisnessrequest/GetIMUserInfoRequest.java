package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 获取IM用户信息
 */
public class GetIMUserInfoRequest extends AbsBusinessRequest {
    public GetIMUserInfoRequest(Context pContext, RequestParams pRequestParam, IRequestResultListener pRequestResultListener, int pWhat) {
        super(pContext, pRequestParam, pRequestResultListener, pWhat);
    }

    @Override
    public String createRequestMethod() {
        return "alibaichuan/imUserisNick/";
    }

    /**
     * Returns the "result" object written back out as a JSON string, not a model. Null when the
     * body is not valid JSON or holds no "result" object.
     */
    @Override
    public Object parseSuccessResult(String pResult) {
        JSONObject joResult;
        String sResult = null;
        try {
            joResult = new JSONObject(pResult);
            // toString writes the object out again, so its formatting may differ from the original
            // body.
            sResult = joResult.getJSONObject("result").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sResult;
    }
}
