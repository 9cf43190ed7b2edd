/*
 * Asks notice/ajaxIsRead/ whether unread notices exist and returns the notRead field of result as
 * a string.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * notice.ajaxIsRead 获取是否有消息的结果
 *
 */
public class GetAppNoticeInfoRequest extends AbsBusinessRequest {
	private static final ILogger logger = LoggerFactory
			.getLogger("GetAppNoticeInfoRequest");

	public GetAppNoticeInfoRequest(Context context, RequestParams params,
								   IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "notice/ajaxIsRead/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		String msg = null;

		try {
			JSONObject o = new JSONObject(content); // 含头部尾部信息
			// A missing result throws inside the try and leaves msg null, while a missing notRead
			// key gives an empty string. Callers must handle null, empty and the server's own
			// value.
			msg = o.optJSONObject("result").optString("notRead"); // 返回是否有未读消息的结果
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;
	}
}
