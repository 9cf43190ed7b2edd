/*
 * Loads the list of promotions of one kind: the type code given to the constructor chooses the
 * endpoint in createRequestMethod, and parseSuccessResult maps the "list" array under "result" to
 * SellItem objects. The parser is the same for every type, so only the endpoint varies.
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

public class LoadSellListRequest extends BaseSellRequest {

	private static final ILogger logger = LoggerFactory.getLogger("LoadSellListRequest");
	
	/**
	 * Compared as a string, so "1" and "01" are distinct codes that pick different endpoints; it
	 * must not be null because createRequestMethod calls equals on it.
	 */
	private String mType;

	public LoadSellListRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg, String type) {
		super(context, params, iResultListener, msg);
		mType = type;
	}

	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		String method = "";
		if (mType.equals("1")) {//满送
			method = "FullSent/ajaxActivitylist/";
		} else if(mType.equals("2")){//首单
			method ="FirstOrder/ajaxActivityInfo/";
		}else if(mType.equals("3")){//兑换
			method = "Exchange/ajaxActivitylist/";
		}else if(mType.equals("4")){//转发
			method = "Forward/ajaxActivityInfo/";
		}else if(mType.equals("5")){//自定义
			method = "CustomActivity/ajaxActivitylist/";
		}else if(mType.equals("6")){//抽奖
			method = "Lottery/ajaxActivitylist/";
		}else if(mType.equals("7")){//大额
			method = "BigSent/ajaxActivitylist/";
		}else if(mType.equals("01")){//代金券
			method = "Voucher/ajaxVoucherlist/";
		}else if(mType.equals("02")){//折扣
			method = "Discount/ajaxDiscountlist/";
		}
		return method;
	}

	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<SellItem>list = null;
		try {
			JSONObject obj = new JSONObject(content);
			JSONObject objRs = obj.optJSONObject("result");
			// If "result" is missing this line throws and the catch makes the method return null.
			String liststring = objRs.optString("list");
			Type listType = new TypeToken<ArrayList<SellItem>>() {
			}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(liststring, listType);
			} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
