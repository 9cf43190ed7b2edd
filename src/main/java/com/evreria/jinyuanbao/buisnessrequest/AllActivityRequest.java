/*
 * Fetches all activities and merges three groups into one ArrayList of SellItem: in progress, then
 * not started, then ended. Each group arrives as a JSON array under result and is parsed with
 * Gson. Any parse failure makes the whole result null instead of a partial list.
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
 * 获取所有优惠活动内容的请求
 *
 */
public class AllActivityRequest extends BaseSellRequest {
    private static final ILogger logger = LoggerFactory.getLogger("AllActivityRequest");

    public AllActivityRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
        super(context, params, iResultListener, msg);
    }

    @Override
    public String createRequestMethod() {
       return "MarketApp/ajaxgetpreferntiallist/";
    }

    @Override
    public Object parseSuccessResult(String content) {
        ArrayList<SellItem> list = null;
        try {
            JSONObject o = new JSONObject(content);   //含头部尾部信息
            // If result is absent this is null and the next optString throws; the catch below
            // turns that into a null return.
            JSONObject liststring = o.optJSONObject("result");
           //读取进行中、未开始、已结束三组活动数组

            String liststringOn=liststring.optString("on");
            String liststringStart=liststring.optString("notStart");
            String liststringOver=liststring.optString("over");

            list=new ArrayList<>();

            // optString gives an empty string for a missing key and "null" for a JSON null, so
            // both cases skip this group and leave the list unchanged.
            if(!liststringOn.equals(null)&&!liststringOn.equals("null")&&liststringOn!=null&&liststringOn.length()>0){
                Type listType = new TypeToken<ArrayList<SellItem>>() {
                }.getType();
                Gson gson = new Gson();

				ArrayList<SellItem>	list1 = gson.fromJson(liststringOn, listType);
                // addAll keeps the array order, and the groups are appended one after another, so
                // in-progress items stay first.
                list.addAll(list1);
            }

            if (!liststringStart.equals(null)&&!liststringStart.equals("null")&&liststringStart!=null&&liststringStart.length()>0){
                Type listType = new TypeToken<ArrayList<SellItem>>() {
                }.getType();
                Gson gson = new Gson();

				ArrayList<SellItem>	list2 = gson.fromJson(liststringStart, listType);
                list.addAll(list2);
            }

            if (!liststringOver.equals(null)&&!liststringOver.equals("null")&&liststringOver!=null&&liststringOver.length()>0){
                Type listType = new TypeToken<ArrayList<SellItem>>() {
                }.getType();
                Gson gson = new Gson();

				ArrayList<SellItem>	list3 = gson.fromJson(liststringOver, listType);
                list.addAll(list3);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Discards any groups already added, so callers get either the full merged list or
            // null.
            list = null;
        }

        return list;
    }
}
