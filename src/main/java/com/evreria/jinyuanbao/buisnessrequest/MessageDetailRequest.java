/*
 * Requests one message thread and builds a MessageDetail from the reply's "result" object. It
 * holds the messages list, deserialized with Gson, and the micro_type string. The constructor only
 * forwards its arguments to AbsBusinessRequest.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.Message;
import com.evreria.jinyuanbao.model.MessageDetail;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class MessageDetailRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(MessageDetailRequest.class.getSimpleName());

	public MessageDetailRequest(Context context, RequestParams requestParams,
			IRequestResultListener iResultListener, int msg) {
		super(context, requestParams, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		return "Message/ajaxMessageInfo/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		MessageDetail md = null;

		try {
			JSONObject object = new JSONObject(content);
			// If "result" is missing or not an object, ret is null. The next line then throws
			// before md is created, so null is returned.
			JSONObject ret = object.optJSONObject("result");
			String slist = ret.optString("messages");
			md = new MessageDetail();
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<Message>>(){}.getType();
			// An absent messages key gives "", which Gson turns into a null list rather than an
			// empty one.
			md.messages = gson.fromJson(slist, listType);
			md.micro_type = ret.optString("micro_type");
		} catch (Exception e) {
			e.printStackTrace();
			// Drops the partly built object on any failure, including malformed messages JSON.
			md = null;
		}
		return md;
	}

}
