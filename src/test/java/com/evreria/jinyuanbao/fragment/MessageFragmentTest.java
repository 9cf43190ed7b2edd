/*
 * Tests MessageFragment inside a plain FragmentActivity against the store. fan and message append
 * records straight to the shop's "fans" and "messages" lists. open attaches the fragment
 * synchronously, and each test then waits for the adapter or the empty-state text before
 * asserting. fan and message are public static and take the store as a parameter.
 */
package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.MessageDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The "消息" tab of FansMessageActivity, hosted here in a bare FragmentActivity. */
public class MessageFragmentTest extends ServerTestBase {

	public static void fan(Store store, Store.Shop shop, String openid, String nickname) {
		JsonObject fan = new JsonObject();
		fan.addProperty("id", store.newId());
		fan.addProperty("openid", openid);
		fan.addProperty("nickname", nickname);
		fan.addProperty("headimgurl", "");
		// The fan record gets a fresh id and an empty headimgurl, and is added to the shop's
		// "fans" list.
		store.records(shop.id, "fans").add(fan);
	}

	public static void message(Store store, Store.Shop shop, String openid, String direction, String content, long time) {
		JsonObject m = new JsonObject();
		m.addProperty("msgid", store.newId());
		m.addProperty("openid", openid);
		m.addProperty("direction", direction);
		m.addProperty("content", content);
		// time is stored as a decimal string, not as a number.
		m.addProperty("time", String.valueOf(time));
		// Only "in" messages start unread ("1"); every other direction gets "".
		m.addProperty("unread", direction.equals("in") ? "1" : "");
		store.records(shop.id, "messages").add(m);
	}

	private static MessageFragment open() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MessageFragment fragment = new MessageFragment();
		// commitNow runs the transaction at once, so getView() is already non-null when this
		// method returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	/** One row per fan, newest first, with the last message and the unread dot; a tap opens the thread. */
	@Test
	public void listsFansLatestMessagesAndOpensThread() throws Exception {
		Store.Shop shop = logIn();
		fan(store, shop, "10001", "小明");
		// An empty nickname is expected to show as "匿名用户".
		fan(store, shop, "10002", "");
		message(store, shop, "10001", "in", "你好", 1700000000L);
		message(store, shop, "10001", "out", "您好，请讲", 1700000100L);
		message(store, shop, "10002", "in", "在吗", 1700000200L);
		MessageFragment fragment = open();
		ListView list = (ListView) fragment.getView().findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// Header and footer views are subtracted, leaving exactly one row per fan.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 0 is a header, so positions 1 and 2 are the two fans. Fan 10002's last message
		// (…200) is newer than fan 10001's (…100), so fan 10002 comes first.
		View first = list.getAdapter().getView(1, null, list);
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("匿名用户", text(first, R.id.name));
		assertEquals("在吗", text(first, R.id.lastmsg));
		assertEquals("小明", text(second, R.id.name));
		// The last message shown is the latest in either direction, here the outgoing reply.
		assertEquals("您好，请讲", text(second, R.id.lastmsg));
		// Fan 10001 still holds the incoming "你好" marked unread, so its dot is visible.
		assertEquals(View.VISIBLE, second.findViewById(R.id.msg_read_icon).getVisibility());

		// Position 2 is 小明's row, so the thread intent must carry openid 10001.
		list.performItemClick(null, 2, 0);
		Intent thread = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("10001", thread.getStringExtra(MessageDetailActivity.OPENID));
	}

	@Test
	public void noMessagesSaysSo() throws Exception {
		// The logged-in shop has no fans and no messages, so the empty state must show.
		logIn();
		MessageFragment fragment = open();
		TextView message = (TextView) fragment.getView().findViewById(R.id.message);
		waitFor(() -> "暂无消息".equals(message.getText().toString()));
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.nowallitem).getVisibility());
	}
}
