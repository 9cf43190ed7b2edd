/*
 * Holds the comment that another comment replies to, parsed from JSON. Comment builds it from its
 * refer key, and getConent uses this comment's username in the reply prefix. Unlike Comment, it
 * also requires a topicid key.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Refer {
	public String commentid;
	public String referid;
	public String userid;
	public String groupid;
	public String topicid;
	public String content;
	public String isdelete;
	public String addtime;
	public User user;

	public Refer(JSONObject jso) throws JSONException {
		commentid = jso.getString("commentid");
		referid = jso.getString("referid");
		userid = jso.getString("userid");
		groupid = jso.getString("groupid");
		topicid = jso.getString("topicid");
		content = jso.getString("content");
		isdelete = jso.getString("isdelete");
		addtime = jso.getString("addtime");
		user = new User(jso.getJSONObject("user"));
	}
}
