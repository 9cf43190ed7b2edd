/*
 * Requests the message list and deserializes result.message_list from the reply into an ArrayList
 * of Message with Gson. Construction just forwards to AbsBusinessRequest.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.Message;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class MessageListRequest  extends AbsBusinessRequest{
	private static final IJYBLog logger = JYBLogFactory
			.getLogger(MessageListRequest.class.getSimpleName());
	public MessageListRequest(Context context,
			RequestParams requestParams, IRequestResultListener iResultListener,
			int msg) {
		super(context, requestParams , iResultListener , msg);
	}
	@Override
	public String createRequestMethod() {
		return "Message/ajaxMessageList/";
	}
	@Override
	public Object parseSuccessResult(String content) {
		ArrayList<Message> list = null;
		try {
			JSONObject object = new JSONObject(content);
			// A missing or non-object "result" makes this line throw, and the method returns null.
			// A missing message_list becomes "", and Gson returns null for that as well.
			String slist  = object.optJSONObject("result").optString("message_list");
			// Gson needs the TypeToken to keep the Message element type, which erasure would
			// otherwise lose.
			Type listType = new TypeToken<ArrayList<Message>>(){}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(slist, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


}
