/*
 * Fetches one order's detail from Orders/ajaxGetOrderDetail and builds a MyOrder from the result
 * object. Customer and order detail are read as single Gson objects and goods as an OrderItem
 * list. Status history becomes an OrderStatus list when present. Any failure returns null rather
 * than a half-filled MyOrder.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MyOrder;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Orders.ajaxGetOrderDetail 获取订单详情
 *
 */
public class GetOrderRequest extends AbsBusinessRequest {
    private static final ILogger logger = LoggerFactory.getLogger("DeleteOrderRequest");

    public GetOrderRequest(Context context, RequestParams params,
                           IRequestResultListener iResultListener, int msg) {
        super(context, params, iResultListener, msg);
    }

    @Override
    public String createRequestMethod() {
        return "Orders/ajaxGetOrderDetail";
    }

    @Override
    public Object parseSuccessResult(String content) {
        return parseMyOrderResult(content);
    }

    /**
     * 获取我的订单信息
     *
     * @param content
     * @return
     */
    public static Object parseMyOrderResult(String content) {
        MyOrder myorder = null;
        try {
            myorder = new MyOrder();

            JSONObject o = new JSONObject(content); // 含头部尾部信息

            // A missing result makes the next optString throw, which the catch turns into a null
            // return.
            JSONObject result = o.optJSONObject("result");
            Gson gson = new Gson();
            String customer = result.optString("customer");
            myorder.mOrderCustomer = gson.fromJson(customer,
                    MyOrder.OrderCustomer.class);
            String orderdetail = result.optString("orderdetail");
            myorder.mOrderDetail = gson.fromJson(orderdetail,
                    MyOrder.OrderDetail.class);
            String glist = result.optString("goodslist");
            Type listType = new TypeToken<ArrayList<MyOrder.OrderItem>>() {
            }.getType();

            // An empty goodslist string makes Gson return null, leaving mOrderItems null rather
            // than an empty list.
            myorder.mOrderItems = gson.fromJson(glist, listType);

            String statuslist = result.optString("statuslist");
            // Skipped when statuslist is empty or contains the text [[]], so mOrderStatus keeps
            // the value MyOrder starts with.
            if (!TextUtils.isEmpty(statuslist) && !statuslist.contains("[[]]")) {
                Type listType_status = new TypeToken<ArrayList<MyOrder.OrderStatus>>() {
                }.getType();
                myorder.mOrderStatus = gson.fromJson(statuslist, listType_status);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // myorder was already created, but a failure returns null so callers never get partial
            // data.
            return null;
        }

        return myorder;
    }

}
