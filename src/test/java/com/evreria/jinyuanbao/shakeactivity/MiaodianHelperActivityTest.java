/*
 * Tests the assistant message screen. A shop with no records shows the no-messages text. Twelve
 * records an hour apart are then seeded and listed newest first in pages, and the load-more footer
 * fetches the rest and marks records read. Clicking a message opens a web card whose eData
 * decrypts to JSON holding the shop id. The second test shows the verification message starting
 * real-name verification, or only showing a toast once review is under way.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.activity.WebViewActivity2;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MiaodianHelperActivityTest extends ServerTestBase {

	@Test
	public void pagesTheMessagesNewestFirstAndOpensTheCardPage() throws Exception {
		Store.Shop shop = logIn();
		MiaodianHelperActivity empty = Robolectric.buildActivity(MiaodianHelperActivity.class).setup().get();
		TextView message = (TextView) empty.findViewById(R.id.message);
		// The empty answer arrives asynchronously, so the test waits until the message view is
		// shown.
		waitFor(() -> message.isShown());
		assertEquals("暂无小助手消息", message.getText().toString());

		long start = 1700000000L;
		for (int i = 0; i < 12; i++) {
			JsonObject content = new JsonObject();
			// Only the last record, i == 11, has typeId "1"; the rest are type "3".
			content.addProperty("typeId", i == 11 ? "1" : "3");
			content.addProperty("title", "消息" + i);
			content.addProperty("msg", "内容" + i);
			JsonObject item = new JsonObject();
			item.addProperty("id", String.valueOf(i));
			// ctime is in seconds and steps by 3600, so record 11 is an hour newer than record 10
			// and the newest of all.
			item.addProperty("ctime", start + i * 3600);
			item.add("content", content);
			item.addProperty("status", "0");
			store.records(shop.id, "assistant").add(item);
		}
		MiaodianHelperActivity helper = Robolectric.buildActivity(MiaodianHelperActivity.class).setup().get();
		ListView list = (ListView) helper.findViewById(R.id.app_md_helper_listview);
		waitFor(() -> list.getAdapter() != null);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// 12 items = header + a first page of 10 messages + footer; after load-more this becomes 1
		// + 12 + 1 = 14.
		assertEquals(12, adapter.getCount());
		View newest = adapter.getView(1, null, list);
		assertEquals("消息11", text(newest, R.id.item_md_helper_name));
		assertEquals("内容11", text(newest, R.id.item_md_helper_content));
		// The time is formatted as yyyy-MM-dd HH:mm in the default time zone, from ctime
		// multiplied by 1000.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((start + 11 * 3600) * 1000)),
				text(newest, R.id.item_md_helper_time));
		// The oldest record is only on the second page, so it stays "0" until that page loads and
		// is "1" afterwards.
		assertEquals("0", store.records(shop.id, "assistant").get(0).get("status").getAsString());

		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 14);
		assertEquals("消息0", text(list.getAdapter().getView(12, null, list), R.id.item_md_helper_name));
		assertEquals("1", store.records(shop.id, "assistant").get(0).get("status").getAsString());

		// The newest record has typeId "1" and opens WebViewActivity2 with the card page.
		list.performItemClick(newest, 1, 0);
		Intent card = shadowOf(helper).getNextStartedActivity();
		assertEquals(WebViewActivity2.class.getName(), card.getComponent().getClassName());
		String url = card.getStringExtra("url");
		assertTrue(url, url.startsWith(HostUtil.HOST + "AppIncomeview/htmlCardInfo/eData/") && url.endsWith("/slideleft/"));
		// The eData segment is taken from between /eData/ and /slideleft/ and decrypted with the
		// DES key to check shopweb_id.
		String edata = url.replaceAll(".*/eData/([^/]+)/slideleft/$", "$1");
		assertEquals(shop.id, new JSONObject(DESHelper.decrypt(edata, Constants.DES_KEY)).getString("shopweb_id"));
		assertEquals(WebViewActivity.WEBVIEW_INCOME, card.getStringExtra(WebViewActivity.WEBVIEW_TYPE));
		assertTrue(card.getBooleanExtra(WebViewActivity2.IS_Close_Cancel, false));
	}

	@Test
	public void theVerificationMessageOpensTheVerificationUnlessUnderWay() throws Exception {
		Store.Shop shop = logIn();
		// The payout card supplies the name that verification is started with.
		ManageShouRuActivityTest.bankCard(shop, "1");
		JsonObject content = new JsonObject();
		content.addProperty("typeId", "3");
		JsonObject item = new JsonObject();
		item.addProperty("id", "1");
		item.addProperty("ctime", 1700000000L);
		item.add("content", content);
		store.records(shop.id, "assistant").add(item);
		MiaodianHelperActivity helper = Robolectric.buildActivity(MiaodianHelperActivity.class).setup().get();
		ListView list = (ListView) helper.findViewById(R.id.app_md_helper_listview);
		waitFor(() -> list.getAdapter() != null);

		// Position 1 is the only message, just after the header; a null view is enough for
		// performItemClick.
		list.performItemClick(null, 1, 0);
		// The activity starts only after a server answer, so the test polls for it.
		waitFor(() -> shadowOf(helper).peekNextStartedActivity() != null);
		Intent verify = shadowOf(helper).getNextStartedActivity();
		assertEquals(VerifyRealnameActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals("张三", verify.getStringExtra("cardName"));

		// With verifyStatus 1, the same click only shows the review toast and starts nothing.
		shop.info.addProperty("verifyStatus", 1);
		list.performItemClick(null, 1, 0);
		waitFor(() -> "将于1-2个工作日完成审核".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(helper).getNextStartedActivity());
	}
}
