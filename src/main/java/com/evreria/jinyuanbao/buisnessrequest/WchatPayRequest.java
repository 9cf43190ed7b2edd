/*
 * Starts a payment order and copies result.info's company_id, name, logo_pic, url and content into
 * a WchatReq, placing each JSON key on the field of the same name. Malformed content or a missing
 * object at either level gives null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.WchatReq;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class WchatPayRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("WchatPayRequest");

    public WchatPayRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
                           int requestCode) {
        super(context, params, iResultListener, requestCode);
    }

    @Override
    public String createRequestMethod() {
        return "orders/ajaxAnyPay/";
    }

    @Override
    public Object parseSuccessResult(String content) {
        WchatReq req;
        try {
            req = new WchatReq();
            JSONObject s = new JSONObject(content);
            JSONObject result = s.optJSONObject("result");
            // Both levels use optJSONObject, so a missing "result" or "info" leaves null here, and
            // the next optString throws, sending control to the catch.
            JSONObject info = result.optJSONObject("info");
            // optString fills each value with "" when its key is absent, so an info object with
            // few keys still produces a WchatReq.
            String companyId = info.optString("company_id");
            String name = info.optString("name");
            String logoPic = info.optString("logo_pic");
            String infoUrl = info.optString("url");
            String infoContent = info.optString("content");
            req.name = name;
            req.content = infoContent;
            req.company_id = companyId;
            req.url = infoUrl;
            req.logo_pic = logoPic;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return req;
    }

}
