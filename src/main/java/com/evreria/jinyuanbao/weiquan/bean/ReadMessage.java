/*
 * Holds one message parsed from a JSON object: its ids, sender and target user ids, content, read
 * flag and time, plus an embedded User. A missing key or a user value that is not an object makes
 * the constructor throw JSONException.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadMessage {
	public String messageid;
	public String groupid;
	public String userid;
	public String topicid;
	public String touserid;
	public String content;
	public String isread;
	public String addtime;
	public User user;

	public ReadMessage(JSONObject jso) throws JSONException {
		messageid = jso.getString("messageid");
		groupid = jso.getString("groupid");
		userid = jso.getString("userid");
		topicid = jso.getString("topicid");
		touserid = jso.getString("touserid");
		content = jso.getString("content");
		isread = jso.getString("isread");
		addtime = jso.getString("addtime");
		user = new User(jso.getJSONObject("user"));
	}
}
