/*
 * Covers the notice list reached from MainActivity's bell. addNotice seeds records in Store's
 * "notices" list for this test and AppNoticeAndMsgActivityTest. The tests count data rows by
 * leaving header and footer views out of the adapter count, then check paging, the page a tap
 * opens, read colours and retrying a failed load.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppNoticeActivityTest extends ServerTestBase {

	/**
	 * Each notice starts unread with status "0". Its date's day comes from the title length: "通知1"
	 * has 3 chars, 3 % 9 + 1 = 4, giving 2024-05-04, while "通知10" gives 2024-05-05.
	 */
	static void addNotice(Store store, Store.Shop shop, String title) {
		JsonObject n = new JsonObject();
		n.addProperty("id", store.newId());
		n.addProperty("title", title);
		n.addProperty("description", "内容" + title);
		n.addProperty("picture", "");
		n.addProperty("status", "0");
		n.addProperty("time", "2024-05-0" + (title.length() % 9 + 1));
		store.records(shop.id, "notices").add(n);
	}

	/** The bell opens the notices, newest first, 10 a page; a tapped notice opens its page, which marks it read. */
	@Test
	public void bellListsNoticesPagesAndOpensOne() throws Exception {
		Store.Shop shop = logIn();
		// Eleven notices is one more than a page of ten, so a second page is needed.
		for (int i = 1; i <= 11; i++) {
			addNotice(store, shop, "通知" + i);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportActionBar().getCustomView().findViewById(R.id.iv_home_notice).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(AppNoticeActivity.class.getName(), opened.getComponent().getClassName());

		AppNoticeActivity notices = Robolectric.buildActivity(AppNoticeActivity.class, opened).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.app_notice_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Load-more is called directly, without scrolling the list.
		notices.onLoadMore();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 11);
		// Index 10 is the last one added, "通知11", which the list shows first.
		String newest = store.records(shop.id, "notices").get(10).get("id").getAsString();

		// Position 1 is the first data row, past the list's header view.
		list.performItemClick(null, 1, 0);
		Intent page = shadowOf(notices).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		String url = HostUtil.HOST + "Notice/ajaxShow/id/" + newest + "/company_id/" + shop.company.id;
		assertEquals(url, page.getStringExtra("url"));
		assertEquals("通知内容", page.getStringExtra("title"));
		// the WebView loads the page: the company has read the notice, as the next list shows
		assertTrue(fetch(url).contains("通知11"));
		AppNoticeActivity again = Robolectric.buildActivity(AppNoticeActivity.class, opened).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.app_notice_listview);
		waitFor(() -> list2.getAdapter() != null);
		// An explicit measure and layout make the ListView create its child views, so getChildAt
		// returns rows.
		list2.measure(0, 0);
		list2.layout(0, 0, 480, 2000);
		TextView first = (TextView) list2.getChildAt(1).findViewById(R.id.app_notice_item_title);
		TextView second = (TextView) list2.getChildAt(2).findViewById(R.id.app_notice_item_title);
		assertEquals("通知11", first.getText().toString());
		// The notice opened above is drawn in grey, while the unread one below it stays black.
		assertEquals(0xFF777777, first.getCurrentTextColor());
		assertEquals(0xFF000000, second.getCurrentTextColor());
	}

	/** A load-more lost on the way: the footer ends loading, and tapped again it brings the next page. */
	@Test
	public void aFailedLoadMoreCanBeTriedAgain() throws Exception {
		Store.Shop shop = logIn();
		for (int i = 1; i <= 11; i++) {
			addNotice(store, shop, "通知" + i);
		}
		AppNoticeActivity notices = Robolectric.buildActivity(AppNoticeActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.app_notice_listview);
		waitFor(() -> list.getAdapter() != null);
		// The footer is the adapter's last item, and its first child is the text view that acts as
		// the load-more button.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		String server = HostUtil.HOST;
		HostUtil.HOST = "http://127.0.0.1:1/"; // nothing listens there
		more.performClick();
		// The label returning to 查看更多 shows that the failed load ended and the footer can be
		// tapped again.
		waitFor(() -> more.getText().toString().equals("查看更多"));

		// The real host is put back so the second tap reaches the server and brings the eleventh
		// notice.
		HostUtil.HOST = server;
		more.performClick();
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 11);
	}
}
