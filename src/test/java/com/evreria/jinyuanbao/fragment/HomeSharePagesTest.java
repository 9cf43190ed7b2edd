/*
 * Follows one shared link end to end. The shop is shared to a channel, and the link shown in the
 * dialog is fetched the way a visitor would open it. The activity is then paused and resumed so
 * the home tab reloads, after which both the home counter and the sharing page must show exactly
 * that one visit. The product recorded at the start must also appear on the sharing page with its
 * preview link.
 */
package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pages behind the home tab's sharing: a shared link opened is a visit, which the 分享推广 page shows by channel. */
public class HomeSharePagesTest extends ServerTestBase {

	@Test
	public void sharedShopLinkOpenedCountsOnTheHomeTabAndTheSharingPage() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("name", "阿福小铺");
		JsonObject product = record(store, shop, "products", "name", "红枣礼盒");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Waits until the shop name set above is on screen, so that the share click works on
		// loaded shop data.
		waitFor(() -> text(main, R.id.mall_name_text).equals("阿福小铺"));

		// the shop tab shares the shop's home to WeChat friends (/f/1); a friend opens it
		main.findViewById(R.id.mall_share_wchat_layout).performClick();
		String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The dialog message holds several lines, and the link is the first one ending in "/f/1".
		// If no line matches, findFirst().get() throws NoSuchElementException.
		String link = Arrays.stream(shared.split("\n")).filter(line -> line.endsWith("/f/1")).findFirst().get();
		assertTrue(fetch(link).contains("<title>阿福小铺</title>"));

		// The counter home_mall_data_text is only expected to read "1" after this pause and resume
		// cycle.
		controller.pause().resume();
		waitFor(() -> text(main, R.id.home_mall_data_text).equals("1"));

		main.findViewById(R.id.home_sharing_share_layout).performClick();
		String page = fetch(shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		// Each channel row holds the channel name, its link and its visit count. Only the "/f/1"
		// link was fetched, so the "/f/2" row must show 0.
		assertTrue(page, page.contains("<tr><td>微信好友</td><td>" + link + "</td><td>1</td></tr>"));
		assertTrue(page, page.contains("<tr><td>朋友圈</td><td>" + link.replace("/f/1", "/f/2") + "</td><td>0</td></tr>"));
		assertTrue(page, page.contains("<td>红枣礼盒</td><td>" + HostUtil.HOST + "Shopwebpreview/goods/" + shop.id + "/"
				+ product.get("id").getAsString() + "</td>"));
	}
}
