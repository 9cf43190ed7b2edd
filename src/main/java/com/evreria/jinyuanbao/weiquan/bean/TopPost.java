/*
 * Holds one entry that points at a topic by topicid, parsed from a JSON object; all six fields are
 * required strings.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TopPost {

	public String topid;
	public String groupid;
	public String typeid;
	public String topicid;
	public String title;
	public String addtime;

	public TopPost(JSONObject jso) throws JSONException {
		topid = jso.getString("topid");
		groupid = jso.getString("groupid");
		typeid = jso.getString("typeid");
		topicid = jso.getString("topicid");
		title = jso.getString("title");
		addtime = jso.getString("addtime");
	}
}
