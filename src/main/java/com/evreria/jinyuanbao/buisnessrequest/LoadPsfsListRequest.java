/*
 * Loads the Psfs list from the server, saves the raw "wuliulist" JSON text to a local file under
 * the key "psfs_list", then parses it into Psfs objects. Parsing goes through the static
 * parsePsfsList, which also stores the list in the AppConfigUtil singleton, so other code can read
 * it there once a request has completed.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.Psfs;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppConfigUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoadPsfsListRequest extends AbsBusinessRequest {
	
	private static final ILogger logger = LoggerFactory.getLogger("LoadPsfsListRequest");

	public LoadPsfsListRequest(Context context, RequestParams params, IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}
	
	/**
	 * 创建请求接口名
	 */
	@Override
	public String createRequestMethod() {
		return "Config/ajaxLogisticList/";
	}
	
	/**
	 * 解析请求成功后返回的JSONObject
	 * */
	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<Psfs> list = null;
		try {
			JSONObject obj = new JSONObject(content);
			JSONObject objRs = obj.optJSONObject("result");
			String liststring = objRs.optString("wuliulist");
			// Only a non-empty string is written, so an empty reply leaves any earlier saved copy
			// untouched.
			if(!TextUtils.isEmpty(liststring)) {
				FileUtil.saveString(mContext, "psfs_list", liststring);//缓存配送方式列表信息
			}
			list = parsePsfsList(liststring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Static and needing only the JSON text; it sets the config list even when Gson returns null
	 * for empty input, replacing whatever was stored before.
	 */
	public static ArrayList<Psfs> parsePsfsList(String liststring) {
		Type listType = new TypeToken<ArrayList<Psfs>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<Psfs> list = gson.fromJson(liststring, listType);
		AppConfigUtil.getInstance().setPsfsList(list);
		return list;
	}

}
