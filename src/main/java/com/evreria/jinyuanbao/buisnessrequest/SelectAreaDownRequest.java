/*
 * Fetches area data and turns the response's result.select object into a list of SelectAreaInfo
 * entries, each with its own list of SelectAreaInfo.Province children. parseSuccessResult walks
 * two levels of JSON objects keyed by id, and sortKeys fixes the order at both levels so the list
 * order depends only on the key strings. Any parse error is printed and yields null, and a
 * response with no select object also yields null rather than an empty list.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SelectAreaInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public class SelectAreaDownRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger("SelectAreaDownRequest");

    public SelectAreaDownRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
                                 int requestCode) {
        super(context, params, iResultListener, requestCode);
    }

    @Override
    public String createRequestMethod() {
        return "App/AppShopweb/ajaxGetDistrict";
    }

    @Override
    public Object parseSuccessResult(String content) {
        try {
            JSONObject s = new JSONObject(content);
            // getJSONObject throws when "result" is missing, unlike the opt calls below, so such a
            // response ends in the catch and returns null.
            JSONObject result = s.getJSONObject("result");
            JSONObject obj = result.optJSONObject("select");
            ArrayList<SelectAreaInfo> mInfoList;
            if (obj == null) {
                mInfoList = null;
            } else {
                Iterator<String> keys = obj.keys();
                ArrayList<String> sortAreaKeys = sortKeys(keys);
                // Outer entries become list items in sorted key order; the outer key itself is not
                // stored, only the name and status read from its object.
                mInfoList = new ArrayList<SelectAreaInfo>();
                for (int i = 0; i < sortAreaKeys.size(); i++) {
                    String key = sortAreaKeys.get(i);
                    SelectAreaInfo mSelectaAreaInfo = new SelectAreaInfo();
                    // optJSONObject returns null when a key's value is not an object, and the next
                    // line then throws into the catch, so one such entry makes the whole method
                    // return null.
                    JSONObject province = obj.optJSONObject(key);
                    mSelectaAreaInfo.areaName = province.optString("name");
                    // optInt gives 0 when "status" is absent.
                    mSelectaAreaInfo.status = province.optInt("status");
                    ArrayList<SelectAreaInfo.Province> mCityList = new ArrayList<SelectAreaInfo.Province>();
                    JSONObject cityList = province.optJSONObject("list");
                    // a missing "list" makes the whole parse fail and return null
                    Iterator<String> cityKeys = cityList.keys();
                    ArrayList<String> sortCityKeys = sortKeys(cityKeys);
                    for (int j = 0; j < sortCityKeys.size(); j++) {
                        String cityId = sortCityKeys.get(j);
                        JSONObject city = cityList.optJSONObject(cityId);
                        String name = city.optString("name");
                        SelectAreaInfo.Province cityItem = new SelectAreaInfo.Province();
                        cityItem.name = name;
                        // Inner keys are kept as each Province's id, unlike the outer keys.
                        cityItem.id = cityId;
                        cityItem.status = city.optInt("status");
                        mCityList.add(cityItem);
                    }
                    mSelectaAreaInfo.proList = mCityList;
                    mInfoList.add(mSelectaAreaInfo);
                }
            }
            return mInfoList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Drains the iterator into a list and sorts it in natural String order, which compares
     * character by character rather than numerically: keys "9", "10" and "2" come out as "10",
     * "2", "9". An empty iterator gives an empty list.
     */
    private ArrayList<String> sortKeys(Iterator keys) {
        ArrayList<String> sortList = new ArrayList<String>();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            sortList.add(key);
        }
        Collections.sort(sortList);
        return sortList;
    }
}
