/*
 * Requests the shop's settings and builds a MallInfo from the "result" object of the reply. Scalar
 * fields are copied one key at a time with the org.json opt getters. Only the nested pay-way
 * object and the image list go through Gson. Any exception along the way discards the partly
 * filled object, and the method returns null.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.MallInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoadMallInfoRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(LoadMallInfoRequest.class.getSimpleName());


	public LoadMallInfoRequest(Context context, RequestParams requestParams,
			IRequestResultListener iResultListener, int msg) {
		super(context, requestParams, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "App/AppShopweb/ajaxGetMallInfo/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		MallInfo mallinfo = null;

		try {
			JSONObject object = new JSONObject(content);
			// When "result" is missing or not an object, ret is null. The first optString below
			// then throws, which lands in the catch and returns null.
			JSONObject ret = object.optJSONObject("result");
			mallinfo = new MallInfo();
			// Missing keys do not fail: optString gives "", so for example an absent phone key
			// leaves phone as "".
			mallinfo.id = ret.optString("id");
			mallinfo.phone = ret.optString("phone");
			mallinfo.wchat_num = ret.optString("wchat_num");
			mallinfo.email = ret.optString("email");
			mallinfo.service_tel = ret.optString("service_tel");
			mallinfo.micro_id = ret.optString("micro_id");
			mallinfo.name = ret.optString("name");
			mallinfo.logo_pic = ret.optString("logo_pic");
			mallinfo.mallhomeurl = ret.optString("mallhomeurl");
			mallinfo.fare = ret.optString("fare");
			mallinfo.start_price = ret.optString("start_price");
			mallinfo.fare_price = ret.optString("fare_price");
			mallinfo.isfree = ret.optString("isfree");
			mallinfo.is_fare_custom = ret.optString("is_fare_custom");
			mallinfo.custom_fare_price = ret.optString("custom_fare_price");
			mallinfo.notice = ret.optString("notice");
			mallinfo.head_img = ret.optString("head_img");
			mallinfo.category = ret.optString("category");
			mallinfo.days = ret.optString("days");
			mallinfo.condition = ret.optString("condition");
			mallinfo.two_domain_names = ret.optString("two_domain_names");
			mallinfo.qrcode = ret.optString("qrcode");
			// Absent or non-numeric values fall back to 0 here, and iconNotice below falls back to
			// false. Callers therefore cannot tell a missing flag from a zero one.
			mallinfo.score = ret.optInt("score");
			mallinfo.is_seven_hide = ret.optInt("is_seven_hide");
			mallinfo.seven_flag = ret.optInt("seven_flag");
			mallinfo.cancel_seven = ret.optInt("cancel_seven");
			mallinfo.verifyStatus = ret.optInt("verifyStatus");
			mallinfo.iconNotice = ret.optBoolean("iconNotice");
			
			// optString hands Gson the nested object as JSON text. If paywaylist is absent, the
			// text is "" and Gson returns null for it.
			String paylist  = ret.optString("paywaylist");
			Gson gson = new Gson();
			mallinfo.paywaylist = gson.fromJson(paylist, MallInfo.PayWayList.class);
			
			String imglist = ret.optString("headImgList");
			// The TypeToken keeps the String element type for Gson. As with paywaylist, a missing
			// headImgList leaves the field null, while malformed JSON here throws and makes the
			// whole result null.
			Type listType = new TypeToken<ArrayList<String>>(){}.getType();
			ArrayList<String> listimg = gson.fromJson(imglist, listType);
			mallinfo.headImgList = listimg;

		} catch (Exception e) {
			e.printStackTrace();
			mallinfo = null;
		}

		return mallinfo;
	}

}
