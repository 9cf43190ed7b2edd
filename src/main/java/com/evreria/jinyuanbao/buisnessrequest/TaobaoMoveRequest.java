/*
 * Requests the one-key-move settings and packs result's home, getShop, redirectFlag and title
 * strings, plus the forbidden string array, into a TBOneKeyMove. The strings are read with
 * optString, so absent keys become empty strings, while the array goes through Gson. Malformed
 * content or a missing result object makes the method return null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class TaobaoMoveRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("TaobaoMoveRequest");

    public TaobaoMoveRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
                             int requestCode) {
        super(context, params, iResultListener, requestCode);
    }

    @Override
    public String createRequestMethod() {
        return "App/AppOneKeyMove/ajaxGetUrl/";
    }

    @Override
    public Object parseSuccessResult(String content) {
        // The body is logged before parsing, so it appears in the log even when parsing then
        // fails.
        logger.v("taobao req content===" + content);
        TBOneKeyMove mTBOneKeyMove;
        try {
            mTBOneKeyMove = new TBOneKeyMove();
            JSONObject s = new JSONObject(content);
            // optJSONObject returns null when "result" is absent, so the following optString
            // throws and the catch returns null.
            JSONObject result = s.optJSONObject("result");
            String home = result.optString("home");
            String getShop = result.optString("getShop");
            String redirectFlag = result.optString("redirectFlag");
            String title = result.optString("title");
            // optString hands back the array's JSON text, e.g. ["a","b"], which Gson turns into a
            // two-element list; with no "forbidden" key it yields "" and Gson returns null, so
            // forbidden may be null on an otherwise successful parse.
            String listString = result.optString("forbidden");
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<String> list = gson.fromJson(listString, listType);
            mTBOneKeyMove.home = home;
            mTBOneKeyMove.getShop = getShop;
            mTBOneKeyMove.redirectFlag = redirectFlag;
            mTBOneKeyMove.title = title;
            mTBOneKeyMove.forbidden = list;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return mTBOneKeyMove;
    }

    /**
     * Holder for the parsed fields; its string fields hold "" rather than null when the server
     * omits them, since they come from optString.
     */
    public static class TBOneKeyMove {
        public String home;
        public String getShop;
        public String redirectFlag;
        public String title;
        public ArrayList<String> forbidden;
    }
}
