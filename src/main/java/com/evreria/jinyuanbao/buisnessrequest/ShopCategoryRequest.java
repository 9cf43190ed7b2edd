/*
 * Requests the shop category configuration and builds a ShopCategory whose shopcategorys list is
 * deserialized with Gson from the response's result.shopcategorys array.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.ShopCategory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShopCategoryRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("ShopCategoryRequest");

    public ShopCategoryRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
                               int requestCode) {
        super(context, params, iResultListener, requestCode);
    }

    @Override
    public String createRequestMethod() {
        return "config/shopcategory/";
    }

    @Override
    public Object parseSuccessResult(String content) {
        ShopCategory category;
        try {
            category = new ShopCategory();
            JSONObject s = new JSONObject(content);
            JSONObject result = s.optJSONObject("result");
            // For a nested array, optString returns its JSON text, which Gson then parses; with
            // the key missing it returns "", which Gson turns into null, so shopcategorys ends up
            // null while the category object is still returned.
            String listString = result.optString("shopcategorys");
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds ShopClassify objects instead of generic maps.
            Type listType = new TypeToken<ArrayList<ShopCategory.ShopClassify>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<ShopCategory.ShopClassify> list = gson.fromJson(listString, listType);
            category.shopcategorys = list;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return category;
    }

}
