/*
 * A user parsed from JSON, with the extra lovetime field read after the base user fields.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveUser extends User {

	public String lovetime;

	public LoveUser(JSONObject jso) throws JSONException {
		super(jso);
		lovetime = jso.getString("lovetime");
	}

}
