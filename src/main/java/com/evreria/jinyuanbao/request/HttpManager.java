/*
 * Sends AbsBusinessRequest objects as HTTP POSTs through loopj's AsyncHttpClient and routes the
 * JSON reply to the request's listener. getInstance configures the shared static client and stores
 * the app context; post is reachable only through that instance, so the context is set by the time
 * it is used. Encrypted requests have their mParams flattened into sorted JSON, DES-encrypted into
 * one edata field and sent with v and client in the clear; other requests send mParams as they
 * are. A reply counts as success only when its code is 10000, and each handler stays in sWaiting
 * until onFinish.
 */
package com.evreria.jinyuanbao.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest.BaseResult;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.util.TJDurUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
	private static final IJYBLog logger = JYBLogFactory.getLogger("HttpManager");

	public static final int FAIL_RESULT_CODE_NETWORK = -100;

	/**
	 * JYBAsyncHttpResponseHandler keeps its own copy of this value for the two-argument post, so
	 * changing one leaves the other path as it was.
	 */
	public static final int CODE_SUCCESS = 10000;

	/**
	 * Shared by every single-argument post; its timeout and user agent are set once, inside
	 * getInstance.
	 */
	private static AsyncHttpClient mClient = new AsyncHttpClient();

	private static HttpManager instance;

	/**
	 * loopj 1.4.4 reaches a response handler only through a weak reference while its answer waits
	 * for the main thread, so a garbage collection in between dropped the answer: each handler is
	 * held here until it has finished.
	 */
	private static final Set<AsyncHttpResponseHandler> sWaiting = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	private HttpManager() {

	}

	/**
	 * Synchronized lazy creation: client setup runs only on the first call, inside the null check.
	 */
	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
			// 2 * 60 * 1000 = 120000 ms, two minutes.
			mClient.setTimeout(2 * 60 * 1000);
			Context c = AppUtil.getAppContext();
			// set useragent
			String ua = getUAString(c);
			mClient.setUserAgent(ua);
			logger.v(" ua = " + ua);

			context = c;
		}
		return instance;
	}

	/**
	 * The result looks like JinYuanBao 2.8(Android; 22; 5.1.1; width_height; WIFI; brand; model;
	 * zh;IMEI), with no space before the parenthesis or the IMEI, and only the language code, not
	 * the country.
	 */
	@SuppressWarnings("deprecation")
	public static String getUAString(Context context) {
		// JYB/2.8 (Android; 8; 5.1.1; 1920_1280; WIFI; GOOGLE; Nexus 6;
		// zh-CN;客户端唯一ID)
		String brand = Build.BRAND;
		// Spaces in brand and model become underscores, so each field stays one token between the
		// "; " separators.
		brand = brand.replaceAll(" ", "_");
		String model = Build.MODEL;
		model = model.replaceAll(" ", "_");
		String IMEI = AppUtil.getIMEI(context);
		int sdkversion = Integer.parseInt(Build.VERSION.SDK);
		String appVersion = AppUtil.getAppVersion(context);
		String mac = AppUtil.getLocalMacAddress(context);
		String networktype = AppUtil.getNetWorkType(context);
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String language = Locale.getDefault().getLanguage();

		String firmware = android.os.Build.VERSION.RELEASE;
		return "JinYuanBao" + " " + appVersion + "(Android; " + sdkversion + "; " + firmware + "; "
				+ AppUtil.getScreenWidth() + "_" + AppUtil.getScreenHeight() + "; " + networktype + "; " + brand + "; "
				+ model + "; " + language + ";" + IMEI + ")";

	}

	private static Context context;

	/**
	 * A null request returns at once with no callback at all.
	 */
	public void post(final AbsBusinessRequest request) {
		if (request == null) {
			return;
		}
		AsyncHttpResponseHandler resultHander = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {

				// Transport failure: the listener gets code -1 and the failure body, which may be
				// null, as msg.
				super.onFailure(error, content);
				BaseResult baseResult = new BaseResult();
				// 说明是失败的响应。
				baseResult.code = -1;
				baseResult.msg = content;
				if (request != null && request.mIRequestResultListener != null) {
					request.mIRequestResultListener.onFailure(request.mMsg, baseResult);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				logger.v("final post data=== [" + HostUtil.HOST + request.createRequestMethod()
						+ "] param = [" + request.mParams.toString()
						+ "] get success content  =   ["
						+ content + "]");
				// parseBaseResult never returns null, so a non-JSON body arrives at onFailure with
				// code -1 and a body missing its code field with code 0.
				BaseResult baseResult = parseBaseResult(content);

				if (baseResult != null && baseResult.code == CODE_SUCCESS) {
					Object result = request.parseSuccessResult(content);
					if (request.mIRequestResultListener != null) {
						request.mIRequestResultListener.onSuccess(request.mMsg, result);
					}
				} else {
					if (request.mIRequestResultListener != null) {
						request.mIRequestResultListener.onFailure(request.mMsg, baseResult);
					}
				}

			}

			@Override
			public void onFinish() {
				sWaiting.remove(this);
			}

		};
		// Registered before the post starts, so the handler is held from the moment loopj can
		// reach it until onFinish removes it.
		sWaiting.add(resultHander);

		if (request.isEncopy) {
			// JSON text of all mParams, sorted by key, which becomes the plaintext for edata.
			String finalString = getFinalPostData(request);
			logger.v("final post string === " + finalString);
			request.mFinalParams = new RequestParams();
			try {
				// If encryption throws, the stack trace is printed and the request is still sent,
				// with only v and client and no edata.
				request.mFinalParams.put("edata", DESHelper.encrypt(finalString, "PLACEHLD"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			logger.v("[" + request.createRequestMethod() + "]==edata===" + request.mFinalParams.toString());
			// 版本号和客户端
			request.mFinalParams.put("v", AppUtil.getAppVersion(context));
			// v and client go into mFinalParams unencrypted, next to edata.
			request.mFinalParams.put("client", "android");
			logger.v("[" + request.createRequestMethod() + "] final post link === " + request.mFinalParams.toString());
			mClient.post(HostUtil.HOST + request.createRequestMethod(), request.mFinalParams, resultHander);
		} else {
			// mFinalParams and mParams become the same object here, so a later change to either
			// shows in both.
			request.mFinalParams = request.mParams;
			logger.v("不加密 参数=== " + request.mFinalParams.toString());
			mClient.post(HostUtil.HOST + request.createRequestMethod(), request.mParams, resultHander);
		}
	}

	/**
	 * Same flow as the single-argument post, but on the caller's client, which gets none of the
	 * timeout or user-agent setup given to mClient; JYBAsyncHttpResponseHandler does the reply
	 * parsing.
	 */
	public void post(final AbsBusinessRequest request, AsyncHttpClient client) {
		if (request == null) {
			return;
		}
		JYBAsyncHttpResponseHandler resultHander = new JYBAsyncHttpResponseHandler(request) {
			@Override
			public void onFinish() {
				sWaiting.remove(this);
			}
		};
		sWaiting.add(resultHander);

		if (request.isEncopy) {
			String finalString = getFinalPostData(request);
			logger.v("final post string === " + finalString);
			request.mFinalParams = new RequestParams();
			try {
				request.mFinalParams.put("edata", DESHelper.encrypt(finalString, "PLACEHLD"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			logger.v("[" + request.createRequestMethod() + "]==edata===" + request.mFinalParams.toString());
			request.mFinalParams.put("v", AppUtil.getAppVersion(context));
			request.mFinalParams.put("client", "android");
			logger.v("[" + request.createRequestMethod() + "] final post link = " + request.mFinalParams.toString());
			client.post(HostUtil.HOST + request.createRequestMethod(), request.mFinalParams, resultHander);
		} else {
			request.mFinalParams = request.mParams;
			logger.v("不加密 参数=== " + request.mFinalParams.toString());
			client.post(HostUtil.HOST + request.createRequestMethod(), request.mParams, resultHander);
		}
	}

	/**
	 * 获取最终的post string
	 * 
	 * @param request
	 * @return
	 */
	private String getFinalPostData(final AbsBusinessRequest request) {
		// Keys become JSON names and raw values JSON strings; sorting the pairs first fixes the
		// order they are inserted in.
		JSONObject finalJsonObject = new JSONObject();
		// Splits on every '&', including one inside a value, which would cut that value into
		// separate pieces.
		String[] pStrings = (request.mParams.toString()).split("&");
		Arrays.sort(pStrings);

		// The limit of 2 keeps '=' inside values: a=b=c gives key a and value b=c, while a bare
		// flag with no '=' becomes key flag with value "".
		for (int i = 0; i < pStrings.length; i++) {
			// key=value
			String[] twoStrings = pStrings[i].split("=", 2);
			if ((twoStrings.length) == 1) {
				String key = twoStrings[0];
				String value = "";
				twoStrings = new String[2];
				twoStrings[0] = key;
				twoStrings[1] = value;
			}
			if ((twoStrings.length) >= 1) {
				// The UTF-8 encoded value feeds only the log line; the JSON receives the raw
				// value.
				try {
					// 进行utf-8编码
					String value = URLEncoder.encode(twoStrings[1], "UTF-8");
					// 存放到json中
					finalJsonObject.putOpt(twoStrings[0], twoStrings[1]);
					logger.v("=======" + twoStrings[0] + "-----" + twoStrings[1] + "==value===" + value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		logger.v("final network data = [ " + request.createRequestMethod() + " ] [ " + finalJsonObject.toString()
				+ " ]");
		return finalJsonObject.toString();
	}

	/**
	 * Builds a sorted query string with encoded values; for b=x y&a=1 it returns a=1&b=x+y.
	 */
	private String getFinalGetString(final AbsBusinessRequest request) {
		String[] pStrings = (request.mParams.toString()).split("&");
		Arrays.sort(pStrings);

		String finalget = "";

		for (int i = 0; i < pStrings.length; i++) {
			// key=value
			String key = pStrings[i];
			// A fields= pair is copied verbatim, without encoding; other pairs split on every '=',
			// so a=b=c keeps only b as the value.
			if (key.startsWith("fields=")) {
				finalget += key;
			} else {
				String[] twoStrings = key.split("=");
				finalget += twoStrings[0] + "=";
				if ((twoStrings.length > 1) && (twoStrings[1] != null)) {
					try {
						// 进行utf-8编码
						String value = URLEncoder.encode(twoStrings[1], "UTF-8");
						finalget += value;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			if (i != pStrings.length - 1) {
				finalget += "&";
			}
		}
		logger.v("final network data = [ " + request.createRequestMethod() + " ] [ " + finalget + " ]");
		return finalget;
	}

	/**
	 * Never returns null; a failed parse leaves code at -1 and msg null.
	 */
	private BaseResult parseBaseResult(String content) {

		BaseResult result = new BaseResult();

		try {
			JSONObject object = new JSONObject(content);
			// optInt gives 0 and optString gives "" when the field is missing.
			result.code = object.optInt("code");
			result.msg = object.optString("msg");
		} catch (Exception e) {
			// 说明是数据错误。
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * logger request dur
	 * 
	 * @param request
	 */
	private void countRequestDur(final AbsBusinessRequest request) {
		// Any failure, including a missing req_startTime, is caught and printed, so no duration is
		// logged.
		try {
			String reqName = HostUtil.HOST + request.createRequestMethod();
			long endTime = System.currentTimeMillis();

			// Needs "&req_startTime=" in the params string, so the pair cannot come first; the
			// value runs up to the next '&'.
			String finalStartTime = (request.mParams.toString().split("\\&req_startTime="))[1].split("\\&")[0]; // 请求参数中开始时间戳

			// For a start time of 1000 and an end time of 1250, the logged duration is 250 ms.
			long finalDur = endTime - Long.valueOf(finalStartTime);

			String netType = AppUtil.getNetWorkType(context);

			logger.v("接口名称：===" + reqName + "finalStartTime===" + finalStartTime + "==" + endTime + "最终时长== "
					+ finalDur + "毫秒联网类型==" + netType + "");

			TJDurUtil.print("接口名称 ：" + reqName + "\t请求开始时的时间：" + finalStartTime + "\t请求结束时的时间："
					+ endTime + "\t最终时长：" + finalDur + "毫秒\t联网类型：" + netType + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
