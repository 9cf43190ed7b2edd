/*
 * Drives WebViewActivity_TaobaoMove from its start page through the shop link that page produces,
 * then checks that the shop address reached the server store. The activity is built with no
 * intent, so its start URL and title come from the activity itself.
 */
package com.evreria.jinyuanbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.HostUtil;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The Taobao move, as the products tab opens it: the server's start page, then the shop handed in. */
public class WebViewActivity_TaobaoMoveTest extends ServerTestBase {
	@Test
	public void opensTheStartPageAndHandsInTheShopOpened() throws Exception {
		Store.Shop shop = logIn();
		WebViewActivity_TaobaoMove move = Robolectric.buildActivity(WebViewActivity_TaobaoMove.class).setup().get();
		WebView web = (WebView) move.findViewById(R.id.taobaomove_webview);
		// The start page is loaded asynchronously, so the test waits for a first loaded URL rather
		// than reading it right after setup.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(HostUtil.HOST + "App/AppOneKeyMove/home/", shadowOf(web).getLastLoadedUrl());
		assertEquals("淘宝搬家", ((TextView) move.findViewById(R.id.title)).getText().toString());

		// the start page opens getShop + the address typed there
		String shopUrl = HostUtil.HOST + "App/AppOneKeyMove/shop/" + URLEncoder.encode("https://shop1.example.com", "UTF-8");
		// The typed address travels URL-encoded in the path, and the client must claim the load by
		// returning true instead of letting the WebView open it; the stored shop_url must then
		// equal the plain address.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shopUrl));
		waitFor(move::isFinishing);
		assertEquals("店铺已提交，商品正在搬家中", ShadowToast.getTextOfLatestToast());
		assertEquals("https://shop1.example.com", store.records(shop.id, "taobao_moves").get(0).get("shop_url").getAsString());
	}
}
