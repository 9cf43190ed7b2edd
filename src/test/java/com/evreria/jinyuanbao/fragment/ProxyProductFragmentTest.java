package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.HostUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The goods-source page (no tab holds this fragment now: hosted by a plain activity). */
public class ProxyProductFragmentTest extends ServerTestBase {
	@Test
	public void opensTheSupplierPageAndItsLinksInTheWebScreen() throws Exception {
		Store.Shop shop = logIn();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProxyProductFragment()).commitNow();
		WebView web = (WebView) host.findViewById(R.id.wv_proxy);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith(HostUtil.HOST + "Supplierview/index?company_id="
				+ DESHelper.encrypt(shop.company.id, "YOUR_KEY") + "&client=android&v="));
		assertTrue(page, page.contains("&shopweb_id=" + DESHelper.encrypt(shop.id, "YOUR_KEY") + "&channel="));

		String link = HostUtil.HOST + "Supplierview/goods/1";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(link, opened.getStringExtra("url"));
	}
}
