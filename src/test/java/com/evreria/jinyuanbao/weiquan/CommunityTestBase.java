package com.evreria.jinyuanbao.weiquan;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;

/**
 * The community as the server keeps it (server-wide records), with the app logged in to a shop
 * named "我的小店" and a second shop "隔壁小店" that writes the others' posts.
 */
public abstract class CommunityTestBase extends ServerTestBase {
	protected Store.Shop me;
	protected Store.Shop other;
	private String server;

	@Before
	public void twoShops() {
		me = logIn();
		me.info.addProperty("name", "我的小店");
		other = store.newShop(me.company);
		other.info.addProperty("name", "隔壁小店");
		server = PreferenceManager.getDefaultSharedPreferences(context).getString("weiquan_server", "");
	}

	/** Points the community's requests at a port where nothing listens, or back at the server. */
	protected void offline(boolean off) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("weiquan_server", off ? "http://127.0.0.1:1/weiquan/" : server).commit();
	}

	/** The text of an IOSListView's header (0) or footer (-1) row. */
	protected static TextView row(ListView list, int which) {
		ListAdapter adapter = list.getAdapter();
		int position = which < 0 ? adapter.getCount() - 1 : which;
		return (TextView) ((ViewGroup) adapter.getView(position, null, list)).getChildAt(0);
	}

	/** A finger pulling the list down past its header: a refresh. */
	protected static void pullDown(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500, 0));
	}

	protected List<JsonObject> records(String kind) {
		return store.records("", kind);
	}

	protected JsonObject circle(String typeid, String name) {
		JsonObject c = new JsonObject();
		c.addProperty("typeid", typeid);
		c.addProperty("groupid", "1");
		c.addProperty("typename", name);
		c.addProperty("typedesc", name + "的圈子");
		records("circles").add(c);
		return c;
	}

	/** A post of the shop in the circle; photos given are both its small and big pictures. */
	protected JsonObject post(String typeid, Store.Shop by, String content, String... photos) {
		JsonObject p = new JsonObject();
		p.addProperty("topicid", store.newId());
		p.addProperty("typeid", typeid);
		p.addProperty("groupid", "1");
		p.addProperty("userid", by.id);
		p.addProperty("title", content);
		p.addProperty("content", content);
		p.addProperty("addtime", "2024-05-01 10:00");
		JsonArray list = new JsonArray();
		for (String photo : photos) {
			list.add(photo);
		}
		p.add("photo", list);
		p.add("bigphoto", list);
		records("posts").add(p);
		return p;
	}

	protected void pin(String typeid, JsonObject post) {
		JsonObject top = new JsonObject();
		top.addProperty("topid", store.newId());
		top.addProperty("typeid", typeid);
		top.addProperty("topicid", value(post, "topicid"));
		records("top_posts").add(top);
	}

	protected JsonObject comment(JsonObject post, Store.Shop by, String content) {
		JsonObject c = new JsonObject();
		c.addProperty("commentid", store.newId());
		c.addProperty("referid", "0");
		c.addProperty("topicid", post.get("topicid").getAsString());
		c.addProperty("userid", by.id);
		c.addProperty("content", content);
		c.addProperty("addtime", "1714528800");
		records("comments").add(c);
		return c;
	}

	protected JsonObject message(JsonObject post, Store.Shop from, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("messageid", store.newId());
		m.addProperty("topicid", post.get("topicid").getAsString());
		m.addProperty("userid", from.id);
		m.addProperty("touserid", me.id);
		m.addProperty("content", content);
		m.addProperty("isread", "0");
		m.addProperty("addtime", "1714528800");
		records("circle_messages").add(m);
		return m;
	}

	protected static String value(JsonObject o, String key) {
		return o.get(key).getAsString();
	}
}
