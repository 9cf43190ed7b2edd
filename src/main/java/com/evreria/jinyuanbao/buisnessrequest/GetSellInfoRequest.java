/*
 * Loads the sell items of one activity kind and parses result.list into an ArrayList of SellItem
 * with Gson. The server path comes from the type code. Only codes "2", "01" and "02" map to info
 * paths; the other codes use the add-activity paths.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.SellItem;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取活动信息
 *
 */
public class GetSellInfoRequest extends BaseSellRequest {
    private static final ILogger logger = LoggerFactory.getLogger("GetSellInfoRequest");

    /**
     * Type code shared with the add and delete requests; a null value fails in
     * createRequestMethod.
     */
    private String mType;

    public GetSellInfoRequest(Context context, RequestParams params,
                              IRequestResultListener iResultListener, int msg, String type) {
        super(context, params, iResultListener, msg);
        mType = type;
    }

    @Override
    public String createRequestMethod() {
        String method = "";
        // Unlisted codes fall through and return an empty path.
        if (mType.equals("1")) {
            method = "FullSent/ajaxAddActivity/";
        } else if (mType.equals("2")) {
            method = "FirstOrder/ajaxActivityInfo/";
        } else if (mType.equals("3")) {
            method = "Exchange/ajaxAddActivity/";
        } else if (mType.equals("4")) {
            method = "Forward/ajaxAddActivity/";
        } else if (mType.equals("5")) {
            method = "CustomActivity/ajaxAddActivity/";
        } else if (mType.equals("6")) {
            method = "Lottery/ajaxAddActivity/";
        } else if (mType.equals("7")) {
            method = "BigSent/ajaxAddActivity/";
        } else if (mType.equals("01")) {
            method = "Voucher/ajaxVoucherInfo/";
        } else if (mType.equals("02")) {
            method = "Discount/ajaxDiscountInfo/";
        }

        return method;
    }

    @Override
    public Object parseSuccessResult(String content) {
        ArrayList<SellItem> list = null;
        try {
            JSONObject o = new JSONObject(content);   //含头部尾部信息
            // A missing result throws and leaves list null through the catch; a missing list key
            // gives an empty string, which Gson also turns into null.
            String liststring = o.optJSONObject("result")
                    .optString("list");                 //读取活动数组
            Type listType = new TypeToken<ArrayList<SellItem>>() {
            }.getType();
            Gson gson = new Gson();

            list = gson.fromJson(liststring, listType);
        } catch (Exception e) {
            // list is not reset here; it is null only because the assignment never ran, and a
            // valid empty array still yields an empty list.
            e.printStackTrace();
        }

        return list;
    }
}
