/*
 * Uploads a picture with isEncopy off and an "isEncrypt" value of "0" in the params, then returns
 * the "picture" string read from the top level of the response rather than from a result object.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UploadPictureRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("UploadPictureRequest");

    public UploadPictureRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
                                int requestCode) {
        super(context, params, iResultListener, requestCode);
        // These run after the super constructor, so they replace any isEncopy value or "isEncrypt"
        // entry it set.
        isEncopy = false;
        mParams.put("isEncrypt","0");
    }

    @Override
    public String createRequestMethod() {
        return "Shopweb/ajaxUploadPic";
    }

    @Override
    public Object parseSuccessResult(String content) {
        try {
            JSONObject s = new JSONObject(content);
            // optString gives "" when "picture" is absent, so a reply without it returns an empty
            // string, not null; only unparsable content returns null.
            String url = s.optString("picture");
            return url;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
