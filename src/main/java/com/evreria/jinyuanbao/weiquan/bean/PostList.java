/*
 * Parses a page of posts from a JSON string whose list field holds post objects, building one Post
 * for each in order.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostList {

	private int total;
	private int page;
	private int next;
	private int previous;

	private List<Post> mList = null;

	public PostList(String jsos) throws JSONException {

		JSONObject jso = new JSONObject(jsos);
		// When list reads as the text null, or the array is empty, mList stays null, so getList
		// returns null rather than an empty list.
		if (!jso.getString("list").equals("null")) {
			JSONArray list = jso.getJSONArray("list");

			int l = list.length();

			if (l > 0) {

				mList = new ArrayList<Post>();

				for (int i = 0; i < l; i++) {
					Post ti = new Post((JSONObject) list.get(i));
					mList.add(ti);
				}
			}
		}
	}

	public List<Post> getList() {
		return this.mList;
	}
}
