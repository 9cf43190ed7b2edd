/*
 * Parses a server response with an integer status, a message and an optional data payload, which
 * is kept as raw text for a later parser.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONResult {
	// 返回值状态
	private int mStatus;
	// 返回的消息
	private String mMsg;
	// 返回的数据
	private String mData;

	public JSONResult(String json) throws JSONException {
		JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
		mStatus = jsonObj.getInt("status");
		mMsg = jsonObj.getString("msg");
		// An empty data string leaves mData null, so getData returns null rather than an empty
		// string.
		if (jsonObj.has("data")
				&& !jsonObj.getString("data").equals(""))
			mData = jsonObj.getString("data");

	}

	public String getData() {
		return mData;
	}

	public boolean isSuccess() {
		return mStatus == 1;
	}

	public String getmMsg() {
		return mMsg;
	}
}
