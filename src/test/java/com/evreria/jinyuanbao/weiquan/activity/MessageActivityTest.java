package com.evreria.jinyuanbao.weiquan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.weiquan.CommunityTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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
		assertEquals("评论了你的帖子：好茶", text(list.getChildAt(1), R.id.messagei_content));

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(value(mine, "topicid"), open.getStringExtra("topicid"));
		assertEquals(value(newer, "messageid"), open.getStringExtra("messageid"));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(1, records("circle_messages").size());
		assertEquals(value(newer, "messageid"), value(records("circle_messages").get(0), "messageid"));
	}
}
