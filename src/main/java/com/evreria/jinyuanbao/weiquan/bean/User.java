/*
 * Holds a user's id, name and photo parsed from JSON; the no-argument constructor leaves all three
 * null for callers to fill.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String userid;
	public String username;
	public String photo;

	public User() {
	}

	public User(JSONObject jso) throws JSONException {
		userid = jso.getString("userid");
		username = jso.getString("username");
		photo = jso.getString("photo");
	}

}
