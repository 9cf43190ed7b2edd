/*
 * Holds one Quanzi entry parsed from a JSON object, with its ids, name, description, images, and
 * topic and user counts all kept as strings. A missing key makes the constructor throw
 * JSONException, so no half-filled entry is built.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Quanzi {

	public String typeid;
	public String orderid;
	public String groupid;
	public String typename;
	public String typedesc;
	public String path;
	public String photo;
	public String count_topic;
	public String count_user;
	public String icon;

	public Quanzi(JSONObject jso) throws JSONException {
		typeid = jso.getString("typeid");
		orderid = jso.getString("orderid");
		groupid = jso.getString("groupid");
		typename = jso.getString("typename");
		typedesc = jso.getString("typedesc");
		path = jso.getString("path");
		photo = jso.getString("photo");
		count_topic = jso.getString("count_topic");
		count_user = jso.getString("count_user");
		icon = jso.getString("icon");
	}
}
