/*
 * Drives MessageActivity over circle_messages records added with message(post, sender, text). The
 * list shows them newest first between a header and a footer. A row click opens PostActivity, and
 * a confirmed long press deletes one record. The second test runs the load and the delete with
 * offline(true), checking that the loading dialog closes and that a failed delete changes nothing.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.weiquan.CommunityTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageActivityTest extends CommunityTestBase {

	@Test
	public void listsMyMessagesOpensThePostAndDeletesOnLongPress() throws Exception {
		circle("7", "茶友圈");
		JsonObject mine = post("7", me, "新茶到店");
		message(mine, other, "赞了你的帖子");
		JsonObject newer = message(mine, other, "评论了你的帖子：好茶");

		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
		ListView list = activity.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // header, 2 rows, footer
		shadowOf(list).populateItems();
		// The later message is row 1, so the list is newest first.
		assertEquals("评论了你的帖子：好茶", text(list.getChildAt(1), R.id.messagei_content));

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(value(mine, "topicid"), open.getStringExtra("topicid"));
		// Both ids are passed on, the post's and the opened message's.
		assertEquals(value(newer, "messageid"), open.getStringExtra("messageid"));

		// Row 2 is the older message; confirming its delete leaves one record, and the list
		// reloads to header, one row and footer.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(1, records("circle_messages").size());
		assertEquals(value(newer, "messageid"), value(records("circle_messages").get(0), "messageid"));
	}

	@Test
	public void withoutNetworkTheLoadingEndsAndAFailedDeleteKeepsTheMessage() throws Exception {
		circle("7", "茶友圈");
		message(post("7", me, "新茶到店"), other, "赞了你的帖子");
		offline(true);
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
		// The dialog shown during setup is the loading dialog; it must close even though the load
		// fails.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());

		offline(false);
		ListView list = activity.findViewById(R.id.message_list);
		Object before = list.getAdapter();
		// onRefresh puts in a new adapter, so a different adapter object with three rows means the
		// reload has finished.
		activity.onRefresh();
		waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == 3);

		offline(true);
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm click posted to the main thread before polling.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> !loading.isShowing());
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		// After the failed delete the three rows are unchanged.
		assertEquals(3, list.getAdapter().getCount());
	}
}
