/*
 * Holds one slide parsed from a JSON object, with its order, group, topic id, title, path and
 * photo all kept as strings; any missing key stops parsing with JSONException.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播广告实体类
 */
public class ScrollImage {
	public String slideid;
	public String orderid;
	public String groupid;
	public String topicid;
	public String title;
	public String path;
	public String photo;

	public ScrollImage(JSONObject json) throws JSONException {
		slideid = json.getString("slideid");
		orderid = json.getString("orderid");
		groupid = json.getString("groupid");;
		topicid = json.getString("topicid");;
		title = json.getString("title");;
		path = json.getString("path");;
		photo = json.getString("photo");;
	}
}
