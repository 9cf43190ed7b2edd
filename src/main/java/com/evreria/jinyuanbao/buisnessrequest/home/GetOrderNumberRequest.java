/*
 * Fetches the shop's order counts from the ajaxrefreshordersinfo endpoint and maps result.orders
 * into a HomeOrder; createRequestMethod supplies the path and parseSuccessResult does the
 * conversion.
 */
package com.evreria.jinyuanbao.buisnessrequest.home;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.HomeAllData;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetOrderNumberRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("GetOrderNumberRequest");

    public GetOrderNumberRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
        super(context, params, iResultListener, msg);
    }

    @Override
    public String createRequestMethod() {
        return "App/AppShopweb/ajaxrefreshordersinfo";
    }

    /**
     * Returns null rather than throwing when the text is not JSON or result or orders is absent;
     * in the missing-object case the null from optJSONObject makes the next call throw, and the
     * catch discards the half-built object.
     */
    @Override
    public Object parseSuccessResult(String resultString) {
        HomeAllData.HomeOrder homeOrder = null;
        try {
            JSONObject obj = new JSONObject(resultString);

            JSONObject objResult = obj.optJSONObject("result");
            JSONObject ordersObj = objResult.optJSONObject("orders");


            homeOrder = new HomeAllData.HomeOrder();
            // Counts are kept as strings; a missing key becomes an empty string.
            homeOrder.waitNum = ordersObj.optString("waitNum");
            homeOrder.cancelNum = ordersObj.optString("cancelNum");
            homeOrder.allNum = ordersObj.optString("allNum");


        } catch (Exception e) {
            e.printStackTrace();
            homeOrder = null;
        }
        return homeOrder;
    }

}
