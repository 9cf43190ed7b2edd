/*
 * Drives PostActivity for a seeded post, its comments and the messages about it. Rows are two
 * headers, the comments oldest first, then a footer. A send writes a comment record and reloads
 * the list with a new adapter. A reply links the new record to the comment it answers. Further
 * tests cover an unknown topic id and a load-more that fails offline.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.weiquan.CommunityTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PostActivityTest extends CommunityTestBase {

	/** Sends the comment; the list gets a new adapter once the comments are read again. */
	private static void sendAndWait(PostActivity activity, ListView list) throws Exception {
		Object before = list.getAdapter();
		activity.findViewById(R.id.post_send).performClick();
		waitFor(() -> list.getAdapter() != before);
	}

	@Test
	public void postFromAMessageTakesCommentsAndReplies() throws Exception {
		circle("7", "茶友圈");
		JsonObject tea = post("7", other, "春茶开采");
		JsonObject first = comment(tea, other, "下周到货");
		JsonObject note = message(tea, other, "回复了你的评论：下周到货");

		Intent intent = new Intent().putExtra("topicid", value(tea, "topicid")).putExtra("messageid", value(note, "messageid"));
		PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.post_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // 2 headers, 1 comment, footer
		shadowOf(list).populateItems();
		assertEquals("春茶开采", text(list.getChildAt(1), R.id.posth_content));
		assertEquals("隔壁小店", text(list.getChildAt(1), R.id.posth_uname));
		assertEquals("下周到货", text(list.getChildAt(2), R.id.posti_content));
		// Opening through a messageid marks that message read, so its isread becomes "1".
		assertEquals("1", value(records("circle_messages").get(0), "isread"));

		EditText input = activity.findViewById(R.id.post_comment);
		input.setText("   ");
		// Input of only spaces counts as empty: the send is refused with a toast, and no record is
		// written, since the count below is 2 after one real send.
		activity.findViewById(R.id.post_send).performClick();
		assertEquals("请勿发送空信息", ShadowToast.getTextOfLatestToast());

		input.setText("几时发货");
		sendAndWait(activity, list);
		// 5 rows: two headers, two comments, footer; the new comment follows the seeded one.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(2, records("comments").size());
		assertEquals(me.id, value(records("comments").get(1), "userid"));

		shadowOf(list).populateItems();
		// Row 2 is the seeded comment by other; its reply button names that author in the hint and
		// makes the next send a reply.
		list.getChildAt(2).findViewById(R.id.posti_reply).performClick();
		assertEquals("回复隔壁小店: ", input.getHint().toString());
		input.setText("好的");
		sendAndWait(activity, list);
		assertEquals(6, list.getAdapter().getCount());
		// The reply stores the answered comment's id in referid, and its row, row 4, shows the
		// reply prefix before the text.
		assertEquals(value(first, "commentid"), value(records("comments").get(2), "referid"));
		shadowOf(list).populateItems();
		assertTrue(text(list.getChildAt(4), R.id.posti_content).equals("回复隔壁小店:好的"));
		assertEquals(3, records("circle_messages").size()); // the author told of the comment and of the reply
	}

	@Test
	public void missingPostIsToldAndClosed() throws Exception {
		PostActivity activity = Robolectric.buildActivity(PostActivity.class,
				new Intent().putExtra("topicid", "404")).setup().get();
		// Topic "404" was never added, so no post is found; the activity shows a toast and
		// finishes.
		waitFor(activity::isFinishing);
		assertEquals("帖子不存在或已经删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostWithoutCommentsOffersNoLoadMoreShowsLaterOnesOnRefreshAndAFailedLoadMoreEnds() throws Exception {
		circle("7", "茶友圈");
		JsonObject tea = post("7", other, "春茶开采");
		PostActivity activity = Robolectric.buildActivity(PostActivity.class,
				new Intent().putExtra("topicid", value(tea, "topicid"))).setup().get();
		ListView list = activity.findViewById(R.id.post_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // 2 headers, footer
		assertEquals(View.GONE, row(list, -1).getVisibility());
		for (int i = 0; i < 10; i++) {
			comment(tea, other, "下周到货" + i);
		}
		pullDown(list);
		// 13 rows: two headers, ten comments, footer.
		waitFor(() -> list.getAdapter().getCount() == 13);

		offline(true);
		row(list, -1).performClick();
		waitFor(() -> row(list, -1).getVisibility() == View.GONE);
		// The failed load-more hides the footer and shows the network-unreachable toast.
		assertEquals("网络无法连接，请检查设置", ShadowToast.getTextOfLatestToast());
	}
}
