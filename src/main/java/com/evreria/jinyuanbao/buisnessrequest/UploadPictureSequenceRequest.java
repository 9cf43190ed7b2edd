/*
 * Uploads one picture of a series with the same unencrypted settings as UploadPictureRequest, and
 * pairs the returned URL with the index given at construction so each result states which position
 * it belongs to.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UploadPictureSequenceRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("UploadPictureSequenceRequest");
    /**
     * Position supplied by the caller; -1 holds only until the constructor assigns it.
     */
    private int mIndex = -1;

    public UploadPictureSequenceRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
                                        int requestCode, int index) {
        super(context, params, iResultListener, requestCode);
        mIndex = index;
        // Set after super, so these replace whatever the base constructor put in mParams or
        // isEncopy.
        mParams.put("isEncrypt", "0");
        isEncopy = false;
    }

    @Override
    public String createRequestMethod() {
        return "Shopweb/ajaxUploadPic/";
    }

    @Override
    public Object parseSuccessResult(String content) {
        SequencePhoto sequencePhoto;
        try {
            JSONObject s = new JSONObject(content);
            String url = s.optString("picture");
            sequencePhoto = new SequencePhoto();
            sequencePhoto.url = url;
            // The index is copied from this instance, not read from the response, so the server
            // does not need to echo it back.
            sequencePhoto.index = mIndex;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return sequencePhoto;
    }

    public static class SequencePhoto {
        public String url;
        /**
         * -1 marks an index never assigned; parseSuccessResult always overwrites it with mIndex.
         */
        public int index = -1;
    }

}
