/*
 * Holds one comment parsed from JSON, with its author and, when present, the comment it replies
 * to; getConent builds display text from these.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {

	public String commentid;
	public String referid;
	public String userid;
	public String groupid;
	public String content;
	public String isdelete;
	public String addtime;
	public Refer refer;
	public User user;

	public Comment() {
	}

	public Comment(JSONObject jso) throws JSONException {
		commentid = jso.getString("commentid");
		referid = jso.getString("referid");
		userid = jso.getString("userid");
		groupid = jso.getString("groupid");
		content = jso.getString("content");
		isdelete = jso.getString("isdelete");
		addtime = jso.getString("addtime");
		user = new User(jso.getJSONObject("user"));
		// A missing or null refer leaves refer null, which is how getConent tells a plain comment
		// from a reply.
		if (!jso.isNull("refer")) {
			refer = new Refer(jso.getJSONObject("refer"));
		}
	}

	public String getConent() {

		if (refer != null) {
			// For example, a replied-to username A and content ok give 回复A:ok.
			return "回复" + refer.user.username + ":" + content;
		} else {
			return content;
		}
	}

}
