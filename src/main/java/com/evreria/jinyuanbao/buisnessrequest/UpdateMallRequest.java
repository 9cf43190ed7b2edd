/*
 * Posts mall (portal) changes to "Shopweb/ajaxUpdateMall/" and reads the mall home URL from the
 * response. As a side effect, any shopweb_id in the response is saved through FileUtil.
 * Tag2Fragment.refreshUI later reads that same key to decide whether to show the create-mall
 * prompt.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 更新微门户信息
 */
public class UpdateMallRequest extends AbsBusinessRequest {

    private static final ILogger logger = LoggerFactory.getLogger(UpdateMallRequest.class.getSimpleName());

    public UpdateMallRequest(Context context,
                             RequestParams params,
                             IRequestResultListener iResultListener, int msg) {
        super(context, params, iResultListener, msg);
    }


    @Override
    public String createRequestMethod() {
        return "Shopweb/ajaxUpdateMall/";
    }

    @Override
    public Object parseSuccessResult(String content) {
        // The result is the home URL, or null if parsing fails. A missing "mallhomeurl" key gives
        // "" instead.
        String mallurl = null;
        try {
            JSONObject json = new JSONObject(content);
            JSONObject result = json.optJSONObject("result");
            String shopwebid = result.optString("shopweb_id");
            mallurl = result.optString("mallhomeurl");
            // Saves only a non-empty id, so a response without shopweb_id never overwrites one
            // that was stored earlier.
            if (!TextUtils.isEmpty(shopwebid)) {
                FileUtil.saveString(mContext, "shopweb_id", shopwebid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // mallurl is assigned before saveString runs, so a failure while saving would
            // otherwise still return a URL; this reset makes every failure return null.
            mallurl = null;
        }
        return mallurl;

    }
}
