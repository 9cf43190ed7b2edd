/*
 * Binds a payment receiving account at payway/bindingGetWay/ and reduces the response to its
 * top-level msg string.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 绑定收款账号接口
 *
 */
public class BindShoukuanRequest extends BaseSellRequest {
    private static final ILogger logger = LoggerFactory
            .getLogger("BindShoukuanRequest");

    public BindShoukuanRequest(Context context, RequestParams params,
                               IRequestResultListener iResultListener, int msg) {
        super(context, params, iResultListener, msg);
    }

    @Override
    public String createRequestMethod() {
        return "payway/bindingGetWay/";
    }

    @Override
    public Object parseSuccessResult(String content) {

        String msg = null;
        try {
            JSONObject o = new JSONObject(content); // 含头部尾部信息
            // A missing msg key gives an empty string; only unparseable JSON leaves msg null,
            // because the catch does not reset it.
            msg = o.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

}
