/*
 * Tests the message thread with a single fan. rows and content read list items while skipping
 * header and footer views. The test seeds a fan and two incoming messages through
 * MessageFragmentTest helpers, then checks newest-first order, read marking, the refused empty
 * reply, a stored reply and the hidden reply bar for another account type.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.fragment.MessageFragmentTest;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MessageDetailActivityTest extends ServerTestBase {

	private static int rows(ListView list) {
		// Counts only data rows by taking header and footer views off the adapter count.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String content(ListView list, int index) {
		// Index 0 is the first data row, shifted past any header views.
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list).findViewById(R.id.sms_content))
				.getText().toString();
	}

	/**
	 * The thread with one fan, newest first, read once shown; a reply is stored and the thread
	 * reloads. An empty reply is refused with the server's message. Replying needs a WeChat
	 * account of type 21.
	 */
	@Test
	public void showsThreadAndReplies() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("micro_type", "21");
		MessageFragmentTest.fan(store, shop, "10001", "小明");
		MessageFragmentTest.message(store, shop, "10001", "in", "你好", 1700000000L);
		MessageFragmentTest.message(store, shop, "10001", "in", "在吗", 1700000100L);
		Intent intent = new Intent(context, MessageDetailActivity.class).putExtra("openid", "10001");
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, rows(list));
		// "在吗" was sent 100 seconds after "你好", so finding it at index 0 shows that the newest
		// message comes first.
		assertEquals("在吗", content(list, 0));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.sendlayout).getVisibility());
		// Showing the thread leaves every stored message's unread field as an empty string.
		for (JsonObject m : store.records(shop.id, "messages")) {
			assertEquals("", m.get("unread").getAsString());
		}

		detail.findViewById(R.id.send).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());

		EditText input = (EditText) detail.findViewById(R.id.inputmsg);
		input.setText("马上到");
		detail.findViewById(R.id.send).performClick();
		waitFor(() -> rows(list) == 3);
		assertEquals("马上到", content(list, 0));
		assertEquals("", input.getText().toString());
		// The reply is the third stored message, appended after the two incoming ones, and the
		// input box is cleared after sending.
		JsonObject reply = store.records(shop.id, "messages").get(2);
		assertEquals("out", reply.get("direction").getAsString());
		assertEquals("10001", reply.get("openid").getAsString());

		// With micro_type "2" instead of "21", a freshly built activity hides the send layout.
		shop.info.addProperty("micro_type", "2");
		MessageDetailActivity other = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) other.findViewById(R.id.list)).getAdapter() != null);
		assertEquals(View.GONE, other.findViewById(R.id.sendlayout).getVisibility());
	}
}
