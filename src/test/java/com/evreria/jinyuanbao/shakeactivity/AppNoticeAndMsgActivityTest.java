/*
 * Covers AppNoticeAndMsgActivity's message and notice tabs and the chat screen, using the IM core
 * that MainActivity signs in through IMHelper. Messages are pushed into YWIMCore with
 * receiveMessage. The tests read the posted notification's intent, list rows built straight from
 * the adapter, and conversation state kept by the core. Contacts are IM ids made of "u" plus a
 * mobile number; their names come from Store, either a customer with that mobile or the shop of
 * the account holding it.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ChattingActivity;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.login.YWLoginState;
import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.im.IMHelper;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AppNoticeAndMsgActivityTest extends ServerTestBase {

	/**
	 * The row is built fresh from the adapter and offset by the header count, so index 0 is always
	 * the first conversation and reflects current data.
	 */
	private static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static String name(ListView list, int index) {
		return ((TextView) row(list, index).findViewById(R.id.item_app_msg_name)).getText().toString();
	}

	/**
	 * After login the IM is signed in; a chat message posts the notification, whose tap opens the
	 * messages tab: nicks from the server (a customer's name, another shop's name by its account's
	 * mobile), pull-down "全部已读", long-press delete, tap opens the chat.
	 */
	@Test
	public void imMessageNotifiesAndOpensTheMessagesTab() throws Exception {
		Store.Shop shop = logIn();
		// This customer's mobile matches the IM id u13900002001, which is how the tab names that
		// contact 李四.
		record(store, shop, "customers", "name", "李四", "mobile", "13900002001");
		// No customer has this mobile, so the contact is named after the shop whose account holds
		// it.
		store.newShop(store.newAccount("13900002002", "123456").company).info.addProperty("name", "王五小铺");
		// Setting up MainActivity starts the IM login, and the test waits for success before any
		// message arrives.
		Robolectric.buildActivity(MainActivity.class).setup();
		YWIMCore core = IMHelper.getInstance().getIMKit().getIMCore();
		waitFor(() -> core.getLoginState() == YWLoginState.success);
		core.receiveMessage("u13900002002", "发货了吗");
		// This message arrives last, so its conversation, 李四's, is row 0.
		core.receiveMessage("u13900002001", "在吗");

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test takes the first notification's PendingIntent and reads the intent a tap would
		// launch.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(AppNoticeAndMsgActivity.class.getName(), tap.getComponent().getClassName());

		AppNoticeAndMsgActivity host = Robolectric.buildActivity(AppNoticeAndMsgActivity.class, tap).setup().get();
		// The tap opens the host on page 1, the messages tab.
		assertEquals(1, ((ViewPager) host.findViewById(R.id.vPager)).getCurrentItem());
		ListView list = (ListView) host.findViewById(R.id.app_msg_listview);
		waitFor(() -> "李四".equals(name(list, 0)));
		assertEquals("王五小铺", name(list, 1));
		assertEquals("在吗", ((TextView) row(list, 0).findViewById(R.id.item_app_msg_content)).getText().toString());
		// An unread conversation row has a white background.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) row(list, 0).getBackground()).getColor());

		// pull down: the "全部已读" bar shows; it marks every conversation read
		long t = SystemClock.uptimeMillis();
		// A 60-pixel downward drag, from y 100 to y 160, starts the pull. idleFor then runs the
		// main looper's work due within 600 ms, so the bar can show.
		host.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		host.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 160, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, host.findViewById(R.id.headview_msg_ll).getVisibility());
		host.findViewById(R.id.app_msg_all_read_rl).performClick();
		assertEquals(0, core.getConversation("u13900002001").getUnreadCount() + core.getConversation("u13900002002").getUnreadCount());
		// Once read, the row background changes to 0xFFF0EFF4.
		assertEquals(0xFFF0EFF4, ((ColorDrawable) row(list, 0).getBackground()).getColor());

		// long-press the second row: its popup deletes that conversation
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		// Only 李四's conversation is left after deleting 王五小铺's.
		assertEquals(1, core.getConversationList().size());
		assertEquals("u13900002001", core.getConversationList().get(0).getConversationId());

		// a new contact once nicks are cached: the id without its first letter until the server names them
		record(store, shop, "customers", "name", "赵六", "mobile", "13900002003");
		core.receiveMessage("u13900002003", "你好");
		assertEquals("13900002003", name(list, 0));
		// The server lookup then replaces the bare number with the customer's name.
		waitFor(() -> "赵六".equals(name(list, 0)));

		// The new contact now holds row 0, so the row after it is 李四's, and the chat opens for
		// u13900002001.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("u13900002001", chat.getStringExtra(ChattingActivity.EXTRA_USER_ID));
	}

	/** The chat screen's title bar (ChattingCustomAdvice): the contact's cached nick; back closes the chat. */
	@Test
	public void chatScreenTitleNamesTheContactAndBackCloses() throws Exception {
		logIn();
		// The cached nick map is keyed by IM id, and the chat title reads the name from it.
		FileUtil.saveString(context, "im_userinfos", "{\"imUsersNick\":{\"u3001\":\"周七\"}}");
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent chat = IMHelper.getInstance().getIMKit().getChattingActivityIntent("u3001");
		ChattingActivity screen = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
		assertEquals("周七", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// The title bar's extra button is hidden for this chat.
		assertEquals(View.GONE, screen.findViewById(R.id.title_button).getVisibility());
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
	}

	/** The notices tab: the assistant header with its unread count, notices below it. */
	@Test
	public void noticesTabShowsAssistantAndOpensNotice() throws Exception {
		Store.Shop shop = logIn();
		AppNoticeActivityTest.addNotice(store, shop, "旧通知");
		AppNoticeActivityTest.addNotice(store, shop, "新通知");
		// Three assistant items are seeded, and only "已看过" is marked read, so the badge counts the
		// two with status "0".
		for (String msg : new String[] {"已看过", "请绑定银行卡", "请实名认证"}) {
			JsonObject item = new JsonObject();
			item.addProperty("id", store.newId());
			item.addProperty("ctime", 1700000000L);
			JsonObject content = new JsonObject();
			content.addProperty("title", "妙店助手");
			content.addProperty("msg", msg);
			content.addProperty("typeId", "3");
			item.add("content", content);
			item.addProperty("status", msg.equals("已看过") ? "1" : "0");
			store.records(shop.id, "assistant").add(item);
		}
		Intent intent = new Intent(context, AppNoticeAndMsgActivity.class).putExtra("jump", true);
		AppNoticeAndMsgActivity host = Robolectric.buildActivity(AppNoticeAndMsgActivity.class, intent).setup().get();
		ListView list = (ListView) host.findViewById(R.id.app_notice_listview);
		waitFor(() -> list.getAdapter() != null);
		TextView badge = (TextView) host.findViewById(R.id.headview_md_helper_count_tv);
		assertEquals("2", badge.getText().toString());
		// The header description shows the text of the last item seeded.
		assertEquals("请实名认证", ((TextView) host.findViewById(R.id.headview_md_helper_desc_tv)).getText().toString());

		// Position 2 lands on the newest notice, record index 1 (新通知).
		list.performItemClick(null, 2, 0);
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		String newest = store.records(shop.id, "notices").get(1).get("id").getAsString();
		assertEquals(HostUtil.HOST + "Notice/ajaxShow/id/" + newest + "/company_id/" + shop.company.id,
				page.getStringExtra("url"));

		host.findViewById(R.id.headview_md_helper_view).performClick();
		// Tapping the assistant header hides the badge and opens MiaodianHelperActivity.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(MiaodianHelperActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
