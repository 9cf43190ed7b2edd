/*
 * Parses a JSON array string into Quanzi entries, one per element and in the array's order.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanziList {

	private int total;
	private int page;
	private int next;
	private int previous;

	private List<Quanzi> mList = null;

	public QuanziList(String jso) throws JSONException {
		JSONArray list = new JSONArray(jso);
		int l = list.length();

		// An empty array leaves mList null, so callers of getList must handle null.
		if (l > 0) {

			mList = new ArrayList<Quanzi>();

			for (int i = 0; i < l; i++) {

				Quanzi ti = new Quanzi((JSONObject) list.get(i));
				mList.add(ti);
			}
		}
	}

	public List<Quanzi> getList() {
		return this.mList;
	}
}
