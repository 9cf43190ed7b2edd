/*
 * Requests the mall preview from Shopwebpreview/htmlPreviewMall/ and returns the top-level result
 * field as a string, parsed the same way as the goods preview.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Shopwebpreview.htmlPreviewMall 商城预览请求接口
 *
 */
public class GetMallPreviewRequest extends AbsBusinessRequest {
    private static final ILogger logger = LoggerFactory.getLogger("GetMallPreviewRequest");

    public GetMallPreviewRequest(Context context, RequestParams params,
                                 IRequestResultListener iResultListener, int msg) {
        super(context, params, iResultListener, msg);
    }

    @Override
    public String createRequestMethod() {
        return "Shopwebpreview/htmlPreviewMall/";
    }

    @Override
    public Object parseSuccessResult(String content) {
        String url = null;
        try {
            JSONObject o = new JSONObject(content); // 含头部尾部信息
            // Any JSON value under result comes back as text; a missing key yields an empty string
            // rather than null.
            url = o.optString("result");
        } catch (Exception e) {
            // The exception is only printed; url is still null because parsing failed before the
            // assignment, so null is returned.
            e.printStackTrace();
        }

        return url;
    }
}
