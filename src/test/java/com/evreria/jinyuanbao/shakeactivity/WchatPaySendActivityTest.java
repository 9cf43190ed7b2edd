/*
 * Follows one collection from creation to payment. collect makes it, and the send screen is built
 * from the intent the input screen started. The test then checks both share options, the buyer's
 * page and the back button. open fetches that page with HttpURLConnection, sending the form body
 * when one is given. One payment records one income entry, and paying the same link again adds
 * none.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.shakeactivity.ManageOrderActivityTest.idle;
import static com.evreria.jinyuanbao.shakeactivity.WchatPayInputActivityTest.collect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.server.Store;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WchatPaySendActivityTest extends ServerTestBase {

	/** The buyer's page at url: GET, or POST of the form's field. */
	private static String open(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput and writing a body turn the request into a POST; with a null form it stays a
		// GET.
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void sendTheLinkByWechatOrSmsAndTheBuyerPays() throws Exception {
		Store.Shop shop = logIn();
		WchatPayInputActivity input = collect("12.5");
		waitFor(input::isFinishing);
		// The send screen is built from the exact intent the input screen recorded, so its extras
		// are the ones derived from the server's answer.
		WchatPaySendActivity activity = Robolectric.buildActivity(WchatPaySendActivity.class,
				shadowOf(input).getNextStartedActivity()).setup().get();
		String url = activity.getIntent().getStringExtra(WchatPaySendActivity.PAY_URL);

		activity.findViewById(R.id.wchatpay_send_wchatfriends_layout).performClick();
		// Pending main-looper work has to run before the dialog that holds the link exists to be
		// read.
		idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(url));

		activity.findViewById(R.id.wchatpay_send_msgfriends_layout).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The sms body is the pay content, a newline, then the url.
		assertEquals(activity.getIntent().getStringExtra(WchatPaySendActivity.PAY_CONTENT) + "\n" + url,
				sms.getStringExtra("sms_body"));

		assertTrue(open(url, null).contains("微信支付"));
		// Viewing the page without paying records no income.
		assertTrue(store.records(shop.id, "income").isEmpty());
		assertTrue(open(url, "pay=1").contains("付款成功"));
		assertEquals("12.50", store.records(shop.id, "income").get(0).get("total_price").getAsString());
		// A second payment of the same link is answered as already paid, and the income count
		// stays at 1.
		assertTrue(open(url, "pay=1").contains("已付款"));
		assertEquals(1, store.records(shop.id, "income").size());

		activity.findViewById(R.id.back_fristpage).performClick();
		assertTrue(activity.isFinishing());
	}
}
