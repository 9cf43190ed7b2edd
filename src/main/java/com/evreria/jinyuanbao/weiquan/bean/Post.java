/*
 * Parses one post from a JSON object. Its plain fields are kept as strings and its author becomes
 * a User. The optional photo, bigphoto and comment arrays become Java arrays, and each comment is
 * parsed by Comment. havePhoto and haveBigPhoto let callers check the photo arrays before using
 * them.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post {
	public String topicid;
	public String typeid;
	public String groupid;
	public String userid;
	public String title;
	public String content;
	public String count_comment;
	public String count_view;
	public String count_love;
	public String isniming;
	public String iscomment;
	public String isposts;
	public String isrecommend;
	public String istop;
	public String isaudit;
	public String isdelete;
	public String addtime;
	public String uptime;
	public User user;
	public String islove;

	public String[] photos;
	public String[] bigphotos;

	public Comment[] comments;

	public Post(JSONObject jso) throws JSONException {
		topicid = jso.getString("topicid");
		typeid = jso.getString("typeid");
		groupid = jso.getString("groupid");
		userid = jso.getString("userid");
		title = jso.getString("title");
		content = jso.getString("content");
		count_comment = jso.getString("count_comment");
		count_view = jso.getString("count_view");
		count_love = jso.getString("count_love");
		isniming = jso.getString("isniming");
		iscomment = jso.getString("iscomment");
		isposts = jso.getString("isposts");
		isrecommend = jso.getString("isrecommend");
		isaudit = jso.getString("isaudit");
		isdelete = jso.getString("isdelete");
		addtime = jso.getString("addtime");
		uptime = jso.getString("uptime");
		user = new User(jso.getJSONObject("user"));
		islove = jso.getString("islove");

		// A missing, null or empty array leaves photos null, not zero-length, so havePhoto must
		// test for null first.
		if (!jso.isNull("photo")) {
			JSONArray list = jso.getJSONArray("photo");
			int l = list.length();
			if (l > 0) {

				photos = new String[l];
				for (int i = 0; i < l; i++) {
					photos[i] = list.getString(i);
				}
			}
		}
		if (!jso.isNull("bigphoto")) {
			JSONArray list = jso.getJSONArray("bigphoto");
			int l = list.length();
			if (l > 0) {

				bigphotos = new String[l];
				for (int i = 0; i < l; i++) {
					bigphotos[i] = list.getString(i);
				}
			}
		}
		// Each element becomes a Comment, so one malformed comment makes the whole post fail with
		// JSONException.
		if (!jso.isNull("comment")) {
			JSONArray list = jso.getJSONArray("comment");
			int l = list.length();
			if (l > 0) {

				comments = new Comment[l];
				for (int i = 0; i < l; i++) {
					comments[i] = new Comment(list.getJSONObject(i));
				}
			}
		}
	}

	/**
	 * True only when photos holds at least one entry; because the field is public, the length test
	 * also covers a zero-length array set from outside.
	 */
	public boolean havePhoto() {

		return photos != null && photos.length > 0;
	}

	public boolean haveBigPhoto() {
		return bigphotos != null && bigphotos.length > 0;
	}

}
