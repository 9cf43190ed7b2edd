/*
 * Drives the app's push receivers with the broadcasts that the Getui and Baidu Frontia SDKs send,
 * against the replacement server set up by ServerTestBase. Bind broadcasts are checked through the
 * push record the server stores and through what the app saves locally. Message broadcasts are
 * checked through the notification they post: each is looked up by its notification id, which
 * equals the id in the message's custom content, and the intent its tap would start is inspected.
 * Each test logs in first, so the receivers have a shop to act for.
 */
package com.evreria.jinyuanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.fragment.MessageFragmentTest;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.MessageDetailActivity;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The push SDKs' broadcasts: the device is bound to the shop; a message's notification opens what its type names. */
public class PushReceiversTest extends ServerTestBase {
	/**
	 * The action the Getui receiver listens for; the Getui broadcasts below differ only in their
	 * "action" extra and its companions.
	 */
	private static final String GETUI = "com.igexin.sdk.action.YOUR_GETUI_APPID";

	/**
	 * Finds the notification posted under that id and returns the intent saved in its content
	 * PendingIntent, which is what tapping it would start; the test fails if nothing was posted
	 * under that id.
	 */
	private Intent tapOf(int notificationId) {
		NotificationManager nm = context.getSystemService(NotificationManager.class);
		return shadowOf(shadowOf(nm).getNotification(notificationId).contentIntent).getSavedIntent();
	}

	/**
	 * Payload broadcasts carry action 10001 with the JSON as bytes. Idling the main looper
	 * afterwards lets the receiver post its notification before the caller asserts on it.
	 */
	private void getuiPayload(String json) {
		context.sendBroadcast(new Intent(GETUI).putExtra("action", 10001).putExtra("payload", json.getBytes())
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void getuiBindsAndOpensByType() throws Exception {
		// The login comes first so that the binding is stored under this shop's id.
		Store.Shop shop = logIn();
		// The broadcast with action 10002 carries the client id that the app must bind to the
		// shop.
		context.sendBroadcast(new Intent(GETUI).putExtra("action", 10002).putExtra("clientid", "cid-9"));
		// The binding reaches the server through an asynchronous request, so the test waits for
		// its record to appear.
		waitFor(() -> !store.records(shop.id, "push").isEmpty());
		JsonObject binding = store.records(shop.id, "push").get(0);
		assertEquals("cid-9", binding.get("client_id").getAsString());
		assertTrue(binding.get("online").getAsBoolean());
		// The client id is also kept on the device, under bind_client_id.
		assertEquals("cid-9", FileUtil.loadString(context, "bind_client_id"));

		// 2: a fan's message opens the thread with that fan
		MessageFragmentTest.fan(store, shop, "10001", "小明");
		// Gives the fan a message on the server so the thread screen has something to list.
		MessageFragmentTest.message(store, shop, "10001", "in", "有货吗", 1700000000L);
		getuiPayload("{\"opentype\":2,\"msg\":\"小明：有货吗\",\"customcontent\":{\"id\":\"10001\"}}");
		// The notification id is the custom content id, 10001 here.
		Intent fans = tapOf(10001);
		assertEquals(MessageDetailActivity.class.getName(), fans.getComponent().getClassName());
		MessageDetailActivity thread = Robolectric.buildActivity(MessageDetailActivity.class, fans).setup().get();
		ListView list = (ListView) thread.findViewById(R.id.list);
		// The thread loads from the server, so the test waits until its list holds more than one
		// row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

		// 4: a notice opens its page; 1: an order opens its page with eData naming the order
		getuiPayload("{\"opentype\":4,\"msg\":\"新通知\",\"customcontent\":{\"id\":\"7\"}}");
		Intent notice = tapOf(7);
		assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
		// The notice URL is built from the pushed id and the logged-in company's id.
		assertEquals(HostUtil.HOST + "Notice/ajaxShow/id/7/company_id/" + shop.company.id, notice.getStringExtra("url"));
		getuiPayload("{\"opentype\":1,\"msg\":\"新订单\",\"customcontent\":{\"id\":\"8\"}}");
		String orderUrl = tapOf(8).getStringExtra("url");
		String prefix = HostUtil.HOST + "ordersview/htmlShowOrder/eData/";
		assertTrue(orderUrl.startsWith(prefix));
		// The order URL ends in eData, a DES-encrypted JSON; decrypting it shows the pushed order
		// id and this shop's id.
		JSONObject eData = new JSONObject(DESHelper.decrypt(orderUrl.substring(prefix.length()), "YOUR_KEY"));
		assertEquals("8", eData.getString("order_id"));
		assertEquals(shop.id, eData.getString("shopweb_id"));

		// 999: the page is the one the server keeps for that push
		JsonObject push = new JsonObject();
		push.addProperty("id", "3");
		push.addProperty("url", HostUtil.HOST + "Activity/show/id/3");
		// A push record kept under an empty shop id, in kind "pushes", maps push id 3 to its page.
		store.records("", "pushes").add(push);
		getuiPayload("{\"opentype\":999,\"msg\":\"活动\",\"customcontent\":{\"id\":\"3\"}}");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, tapOf(3)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webviewshow);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The screen loads the stored URL with /eData/ and more appended, so only the prefix is
		// checked.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(HostUtil.HOST + "Activity/show/id/3/eData/"));
	}

	/** A fan's id is a WeChat openid, and a push may come without its custom content: each is still notified. */
	@Test
	public void pushOfAFanByOpenidOrWithoutContentIsNotified() throws Exception {
		logIn();
		NotificationManager nm = context.getSystemService(NotificationManager.class);
		// A fan id that is not a number still produces a notification, and its tap intent carries
		// the id as the openid extra.
		getuiPayload("{\"opentype\":2,\"msg\":\"小明：有货吗\",\"customcontent\":{\"id\":\"oX7fz0abc\"}}");
		Notification fan = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("oX7fz0abc", shadowOf(fan.contentIntent).getSavedIntent().getStringExtra("openid"));
		// A push with type 0 and no customcontent must still be notified.
		getuiPayload("{\"opentype\":0,\"msg\":\"欢迎\"}");
		// Baidu messages use other keys than Getui's: description, open_type and custom_content.
		context.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).putExtra("message",
				"{\"description\":\"小红：在吗\",\"open_type\":2,\"custom_content\":{\"id\":\"oY8gh1def\"}}"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// One notification per push, three in all, so none was dropped for lacking content or
		// having an openid id.
		assertEquals(3, shadowOf(nm).size());
	}

	@Test
	public void baiduBindsAndOpensByType() throws Exception {
		Store.Shop shop = logIn();
		// A bind result with error_code 0 carries the user and channel ids.
		context.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE).putExtra("method", "bind")
				.putExtra("error_code", 0).putExtra("user_id", "bd-user").putExtra("channel_id", "bd-channel"));
		waitFor(() -> !store.records(shop.id, "push").isEmpty());
		JsonObject binding = store.records(shop.id, "push").get(0);
		assertEquals("bd-user", binding.get("user_id").getAsString());
		assertEquals("bd-channel", binding.get("channel_id").getAsString());
		// A Baidu bind is marked on the device by the bind_flag boolean rather than by a saved
		// client id.
		assertTrue(FileUtil.loadBoolean(context, "bind_flag", false));

		context.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).putExtra("message",
				"{\"title\":\"妙店\",\"description\":\"新通知\",\"open_type\":4,\"custom_content\":{\"id\":\"5\"}}"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Notification id 5 is again the custom content id.
		Intent notice = tapOf(5);
		assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(HostUtil.HOST + "Notice/ajaxShow/id/5/company_id/" + shop.company.id, notice.getStringExtra("url"));
	}
}
