/*
 * Response handler tied to one request: a transport failure reaches the listener with code -1 and
 * the body as msg. A reply whose JSON code is 10000 is parsed by the request and passed to
 * onSuccess; any other code goes to onFailure with the parsed BaseResult. HttpManager's
 * two-argument post creates it with an onFinish override that releases it from its waiting set.
 */
package com.evreria.jinyuanbao.request;

import com.evreria.jinyuanbao.request.AbsBusinessRequest.BaseResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

public class JYBAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * Separate copy of HttpManager's success code; the two must match for both post paths to agree
	 * on success.
	 */
	public static final int CODE_SUCCESS = 10000;
	private AbsBusinessRequest request;

	public JYBAsyncHttpResponseHandler(AbsBusinessRequest request){
		this.request = request;
	}
	@Override
	public void onFailure(Throwable error, String content) {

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
		// Never null: code stays -1 for a body that is not JSON and becomes 0 for JSON with no
		// code field, so both cases end in onFailure.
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

	/**
	 * 解析最基础的baseResult
	 * 
	 * @param content
	 * @return
	 */
	private BaseResult parseBaseResult(String content) {

		BaseResult result = new BaseResult();
		try {
			JSONObject object = new JSONObject(content);
			result.code = object.optInt("code");
			result.msg = object.optString("msg");
		} catch (Exception e) {
			// 说明是数据错误。
			e.printStackTrace();
		}
		return result;
	}
	
	
}
