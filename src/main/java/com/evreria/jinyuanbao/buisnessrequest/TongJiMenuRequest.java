/*
 * Fetches custom-menu click statistics from "Statistics/ajaxCustomMenuInteract/" and parses the
 * "menuStat" part of the response into Menu records. Only the request path and the success parser
 * are overridden; the constructor defers to AbsBusinessRequest.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.BaseObject;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 自定义菜单点击统计
 */
public class TongJiMenuRequest extends AbsBusinessRequest {

    private static final ILogger logger = LoggerFactory.getLogger(TongJiMenuRequest.class.getSimpleName());

    public TongJiMenuRequest(Context context,
                             RequestParams params,
                             IRequestResultListener iResultListener, int msg) {
        super(context, params, iResultListener, msg);
    }

    /**
     * Same three string fields as the keyword statistics entry; Gson fills them by matching JSON
     * keys to field names.
     */
    public static class Menu extends BaseObject {
        public String msg;
        public String name;
        public String user;
    }

    @Override
    public String createRequestMethod() {
        return "Statistics/ajaxCustomMenuInteract/";
    }

    @Override
    public Object parseSuccessResult(String content) {
        // Left null if any step throws, so a failed parse reaches the caller as null.
        ArrayList<Menu> list = null;
        try {
            JSONObject json = new JSONObject(content);
            JSONObject result = json.optJSONObject("result");
            // A missing key gives "", and Gson returns null for that, so the result is null rather
            // than empty.
            String liststring = result.optString("menuStat");

            // The TypeToken keeps the generic type so Gson creates Menu instances.
            Type listType = new TypeToken<ArrayList<Menu>>() {
            }.getType();
            Gson gson = new Gson();
            list = gson.fromJson(liststring, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
