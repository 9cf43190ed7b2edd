/*
 * Posts a new or updated sell activity, choosing the server path from the type code given at
 * construction and returning the raw response text unchanged.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

/**
 * 添加活动请求
 *
 */
public class AddSellInfoRequest extends BaseSellRequest {
    private static final ILogger logger = LoggerFactory.getLogger("AddSellInfoRequest");

    /**
     * Type code: "1" to "7" pick an activity kind, "01" a voucher and "02" a discount; it must not
     * be null, since createRequestMethod calls equals on it.
     */
    private String mType;

    public AddSellInfoRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg,
                              String type) {
        super(context, params, iResultListener, msg);
        mType = type;
    }

    @Override
    public String createRequestMethod() {
        String method = "";
        // Codes are matched exactly, so "1" and "01" differ; codes "2" and "4" map to update paths
        // rather than add paths, and any unlisted code yields an empty path.
        if (mType.equals("1")) {
            method = "FullSent/ajaxAddActivity/";
        } else if (mType.equals("2")) {
            method = "FirstOrder/ajaxUpdateActivity/";
        } else if (mType.equals("3")) {
            method = "Exchange/ajaxAddActivity/";
        } else if (mType.equals("4")) {
            method = "Forward/ajaxUpdateActivity/";
        } else if (mType.equals("5")) {
            method = "CustomActivity/ajaxAddActivity/";
        } else if (mType.equals("6")) {
            method = "Lottery/ajaxAddActivity/";
        } else if (mType.equals("7")) {
            method = "BigSent/ajaxAddActivity/";
        } else if (mType.equals("01")) {
            method = "Voucher/ajaxAddVoucher/";
        } else if (mType.equals("02")) {
            method = "Discount/ajaxAddDiscount/";
        }

        return method;
    }

    @Override
    public Object parseSuccessResult(String content) {
        return content;
    }
}
