/*
 * Fetches the shop's latest visitor and income figures from the ajaxrefreshnumbershow endpoint and
 * converts the JSON reply into model objects. createRequestMethod supplies the path for
 * AbsBusinessRequest, and parseSuccessResult turns the response text into a two-element array
 * whose order callers must rely on.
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

public class GetIncomeNumberRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("GetIncomeNumberRequest");

    public GetIncomeNumberRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
        super(context, params, iResultListener, msg);
    }

    @Override
    public String createRequestMethod() {
        //refreshnumbershow:获取最新数据(ajax)
        return "app/AppShopweb/ajaxrefreshnumbershow";
    }

    /**
     * Expects result.visitor.{seven,today} and result.income.{expect,have,notice}, and returns an
     * Object[] with the HomeVisitor at index 0 and the HomeIncome at index 1. If result, visitor
     * or income is absent, optJSONObject gives null and the next call throws NullPointerException.
     * The catch turns that into a null return, as it does for malformed JSON.
     */
    @Override
    public Object parseSuccessResult(String resultString) {
        Object[] result = null;
        try {
            JSONObject obj = new JSONObject(resultString);
            JSONObject objResult = obj.optJSONObject("result");
            JSONObject visitorObj = objResult.optJSONObject("visitor");
            HomeAllData.HomeVisitor homeVisitor = new HomeAllData.HomeVisitor();
            homeVisitor.seven = new HomeAllData.NumberUnit(visitorObj.optJSONObject("seven"));
            homeVisitor.today = new HomeAllData.NumberUnit(visitorObj.optJSONObject("today"));


            JSONObject incomeObj = objResult.optJSONObject("income");
            HomeAllData.HomeIncome homeIncome = new HomeAllData.HomeIncome();
            homeIncome.expect = new HomeAllData.NumberUnit(incomeObj.optJSONObject("expect"));
            homeIncome.have = new HomeAllData.NumberUnit(incomeObj.optJSONObject("have"));
            // optString yields an empty string when notice is missing.
            homeIncome.notice = incomeObj.optString("notice");
            result = new Object[]{homeVisitor,
                    homeIncome
            };
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

}
