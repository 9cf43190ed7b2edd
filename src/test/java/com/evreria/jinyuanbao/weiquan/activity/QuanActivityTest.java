/*
 * Drives QuanActivity for one circle: the header with the post count and the pinned post, post
 * rows with photos, the latest comment and like counts, and the sort tab. The second test follows
 * a tap from a circle row into PostActivity. A like made there must show on the post page and also
 * in the circle row, and a second tap removes it. The third test runs the sort tab offline. Every
 * test waits on adapter counts or view text, because loading finishes after setup.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.weiquan.CommunityTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuanActivityTest extends CommunityTestBase {

	@Test
	public void circleShowsPinnedAndPostsLikesAndSortsByHeat() throws Exception {
		circle("7", "茶友圈");
		JsonObject tea = post("7", other, "春茶开采", "http://127.0.0.1/s1.png", "http://127.0.0.1/s2.png");
		comment(tea, me, "几时到货");
		comment(tea, other, "下周");
		JsonObject mine = post("7", me, "新茶到店");
		// tea is pinned, so it appears in the header's pinned slot and also as an ordinary row.
		pin("7", tea);

		Intent intent = new Intent().putExtra("typeid", "7");
		QuanActivity activity = Robolectric.buildActivity(QuanActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.quan_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5); // 2 headers, 2 posts, footer
		shadowOf(list).populateItems();
		View head = list.getChildAt(1);
		assertEquals("茶友圈", ((TextView) activity.findViewById(R.id.quan_title)).getText().toString());
		// quanh_tzs shows the circle's number of posts: two.
		assertEquals("2", text(head, R.id.quanh_tzs));
		assertEquals("春茶开采", text(head, R.id.quanh_top1));
		// Posts run newest first: mine, added after tea, is row 2.
		assertEquals("新茶到店", text(list.getChildAt(2), R.id.quan_li_content));
		View teaRow = list.getChildAt(3);
		// The row shows the latest comment as name:content, and the comment count is 2.
		assertEquals("隔壁小店:下周", text(teaRow, R.id.quan_li_reply2));
		assertEquals("2", text(teaRow, R.id.quan_li_count_reply));

		((ViewGroup) teaRow.findViewById(R.id.quan_li_ll)).getChildAt(1).performClick();
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
		// Tapping the second image passes its index, 1, and all the post's photo URLs in order.
		assertEquals(1, photo.getIntExtra("select", -1));
		assertArrayEquals(new String[] {"http://127.0.0.1/s1.png", "http://127.0.0.1/s2.png"},
				photo.getStringArrayExtra("photos"));
		head.findViewById(R.id.quanh_gonggao).performClick();
		Intent notices = shadowOf(activity).getNextStartedActivity();
		assertEquals(GonggaoActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("7", notices.getStringExtra("typeid"));

		View like = list.getChildAt(2).findViewById(R.id.quan_li_count_zan);
		like.performClick();
		like.performClick();
		// Two quick taps: the second is refused with a toast, so only one like is recorded below.
		assertEquals("请勿频繁点击", ShadowToast.getTextOfLatestToast());
		// Repopulating on each poll lets the child views pick up the row once the like count has
		// changed.
		waitFor(() -> {
			shadowOf(list).populateItems();
			return text(list.getChildAt(2), R.id.quan_li_count_zan).equals("1");
		});
		assertEquals(1, records("loves").size());
		assertEquals(me.id, value(records("loves").get(0), "userid"));
		assertEquals(value(mine, "topicid"), value(records("loves").get(0), "topicid"));

		// After quanh_remen's reload, tea, with two comments, comes before mine, with none,
		// reversing the newest-first order.
		head.findViewById(R.id.quanh_remen).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		shadowOf(list).populateItems();
		assertEquals("春茶开采", text(list.getChildAt(2), R.id.quan_li_content));
		assertEquals("新茶到店", text(list.getChildAt(3), R.id.quan_li_content));
	}

	@Test
	public void likeOnThePostPageCountsThereAndInTheCircleRow() throws Exception {
		circle("7", "茶友圈");
		JsonObject tea = post("7", other, "春茶开采");
		QuanActivity circle = Robolectric.buildActivity(QuanActivity.class, new Intent().putExtra("typeid", "7"))
				.setup().get();
		ListView list = circle.findViewById(R.id.quan_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		shadowOf(list).populateItems();
		list.getChildAt(2).performClick();
		Intent open = shadowOf(circle).getNextStartedActivity();
		assertEquals(value(tea, "topicid"), open.getStringExtra("topicid"));

		// Starting PostActivity from the circle row's intent gives it the same extras a real tap
		// sends.
		PostActivity post = Robolectric.buildActivity(PostActivity.class, open).setup().get();
		// The like button appears only after the post loads, so the test polls for it.
		waitFor(() -> post.findViewById(R.id.posthb_love) != null);
		TextView love = post.findViewById(R.id.posthb_love);
		love.performClick();
		waitFor(() -> love.getText().toString().equals("1"));
		assertEquals(me.id, value(records("loves").get(0), "userid"));
		ViewGroup likers = post.findViewById(R.id.posthb_wrapper1);
		// One liker avatar is shown, and tapping it opens LoveUserActivity for the same post.
		assertEquals(1, likers.getChildCount());
		likers.getChildAt(0).performClick();
		Intent who = shadowOf(post).getNextStartedActivity();
		assertEquals(LoveUserActivity.class.getName(), who.getComponent().getClassName());
		assertEquals(value(tea, "topicid"), who.getStringExtra("topic_id"));
		// The circle activity is still live, and its row for tea must come to show the like made
		// on the post page.
		waitFor(() -> {
			shadowOf(list).populateItems();
			return text(list.getChildAt(2), R.id.quan_li_count_zan).equals("1");
		});

		love.performClick();
		// A second tap removes the like: the count text becomes empty rather than 0, and the
		// record is gone.
		waitFor(() -> love.getText().toString().isEmpty());
		assertTrue(records("loves").isEmpty());
	}

	@Test
	public void sortTabWithoutNetworkSaysSoAndStopsLoading() throws Exception {
		circle("7", "茶友圈");
		post("7", other, "春茶开采");
		QuanActivity activity = Robolectric.buildActivity(QuanActivity.class, new Intent().putExtra("typeid", "7"))
				.setup().get();
		ListView list = activity.findViewById(R.id.quan_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		shadowOf(list).populateItems();
		offline(true);

		list.getChildAt(1).findViewById(R.id.quanh_remen).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// Offline, the sort tab's load still closes its dialog and shows the network toast.
		assertEquals("网络无法连接，请检查设置", ShadowToast.getTextOfLatestToast());
	}
}
