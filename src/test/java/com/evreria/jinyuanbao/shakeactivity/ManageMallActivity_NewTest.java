/*
 * Covers ManageMallActivity_New run straight from an intent: it shows the seeded shop's name,
 * category and fare summary, previews the shop page in a web view, and on back asks to bind a bank
 * card, then finishes. The second test clears the saved shop id to show that sharing is refused
 * without a shop.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 店铺管理, the activity twin of the shop tab that nothing starts: run from its intent. */
public class ManageMallActivity_NewTest extends MallScreenTestBase {

	@Test
	public void showsTheShopPreviewsItAndAsksToBindACardOnLeaving() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("name", "阿福小铺");
		shop.info.addProperty("category", "女装");
		ManageMallActivity_New manage = open(ManageMallActivity_New.class, new Intent());
		waitFor(() -> text(manage, R.id.mall_name_text).equals("阿福小铺"));
		assertEquals("女装", text(manage, R.id.mall_categroy_text));
		// A shop with no fare set gets the summary 全场运费0元.
		assertEquals("全场运费0元", text(manage, R.id.mall_yunfei_setting_text));

		manage.findViewById(R.id.mall_preview_layout).performClick();
		Intent preview = started(manage);
		assertEquals(HostUtil.HOST + "mall/" + shop.id, preview.getStringExtra("url"));
		assertEquals("金元宝", preview.getStringExtra("title"));

		// online payment without a bank card: leaving asks to bind one, on the shop's own page
		manage.findViewById(R.id.back).performClick();
		// Confirming the prompt starts a WebViewActivity whose page, fetched from the test server,
		// holds a card_num field, and the screen finishes as well.
		clickInDialog(R.id.okbut);
		Intent bind = started(manage);
		assertEquals(WebViewActivity.class.getName(), bind.getComponent().getClassName());
		String url = bind.getStringExtra("url");
		assertTrue(url, url.startsWith(HostUtil.HOST + "AppIncomeview/htmlUpdateCard/eData/"));
		assertTrue(fetch(url).contains("name=\"card_num\""));
		assertTrue(manage.isFinishing());
	}

	@Test
	public void withoutShopSharingIsRefused() throws Exception {
		logIn();
		// An empty saved shop id counts as having no shop.
		FileUtil.saveString(context, "shopweb_id", "");
		ManageMallActivity_New manage = open(ManageMallActivity_New.class, new Intent());
		manage.findViewById(R.id.mall_share_wchat_layout).performClick();
		assertEquals("您的店铺尚未创建,暂时不能分享", ShadowToast.getTextOfLatestToast());
	}
}
