/*
 * Tests the amount screen that starts a WeChat collection; collect types an amount and presses
 * next, and WchatPaySendActivityTest reuses it. A blank amount is refused before any request. Zero
 * is refused by the server with a toast and no stored record. 12.5 is stored as a collection
 * priced 12.50 and starts the send screen, whose extras carry the shop name, the company id, a url
 * ending in the record's id and content showing the price.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WchatPayInputActivityTest extends ScreenTestBase {

	/** The amount typed into the screen HomeFragment's 微信收款 opens, and 下一步 pressed. */
	static WchatPayInputActivity collect(String price) {
		WchatPayInputActivity activity = Robolectric.buildActivity(WchatPayInputActivity.class).setup().get();
		type(activity, R.id.wchat_pay_input_num, price);
		activity.findViewById(R.id.goto_nextactivity_btn).performClick();
		return activity;
	}

	@Test
	public void anAmountBecomesACollectionToSend() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("name", "小店");
		// Blank input is caught locally, so its message is the top popup rather than a toast.
		collect("  ");
		assertEquals("请输入收款金额", topPop());
		WchatPayInputActivity refused = collect("0");
		// Zero passes the local check and is refused only after the server answers, hence the wait
		// before reading the toast.
		waitFor(() -> "请输入正确的收款金额".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());
		assertTrue(store.records(shop.id, "collections").isEmpty());

		WchatPayInputActivity activity = collect("12.5");
		// The screen finishes once the server has created the collection, so the record can be
		// read after this wait.
		waitFor(activity::isFinishing);
		String id = store.records(shop.id, "collections").get(0).get("id").getAsString();
		assertEquals("12.50", store.records(shop.id, "collections").get(0).get("price").getAsString());
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(WchatPaySendActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("小店", send.getStringExtra(WchatPaySendActivity.PAY_NAME));
		assertEquals(shop.company.id, send.getStringExtra(WchatPaySendActivity.PAY_COMPANYID));
		// The url ends in the stored record's id, tying the link sent to the buyer to that
		// collection.
		assertTrue(send.getStringExtra(WchatPaySendActivity.PAY_URL).endsWith("/id/" + id));
		assertTrue(send.getStringExtra(WchatPaySendActivity.PAY_CONTENT).contains("￥12.50"));
	}
}
