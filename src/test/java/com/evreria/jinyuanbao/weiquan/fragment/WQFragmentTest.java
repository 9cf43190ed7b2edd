/*
 * Checks the 微圈 tab of MainActivity, shown by WQFragment: a list of circles with post counts, a
 * banner from slide records and an unread message badge. The test adds two circles, two posts, one
 * message and one slide before setup, then opens the tab. It then checks the activity each tap
 * starts: QuanActivity for a circle row, PostActivity for the banner and MessageActivity from the
 * menu.
 */
package com.evreria.jinyuanbao.weiquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.weiquan.CommunityTestBase;
import com.evreria.jinyuanbao.weiquan.activity.MessageActivity;
import com.evreria.jinyuanbao.weiquan.activity.PostActivity;
import com.evreria.jinyuanbao.weiquan.activity.QuanActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WQFragmentTest extends CommunityTestBase {

	@Test
	public void tabShowsTheCirclesBannerAndUnreadCount() throws Exception {
		circle("7", "茶友圈");
		circle("8", "花友圈");
		JsonObject mine = post("7", me, "新茶到店");
		post("7", other, "春茶开采");
		message(mine, other, "赞了你的帖子");
		JsonObject slide = new JsonObject();
		slide.addProperty("slideid", "1");
		slide.addProperty("topicid", value(mine, "topicid"));
		slide.addProperty("photo", "http://127.0.0.1/slide.png");
		// The slide record points the banner image at the post mine.
		records("slides").add(slide);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linearLayout1);
		// The fifth child of the bottom bar is the 微圈 tab; clicking it brings up WQFragment.
		tabs.getChildAt(4).performClick();
		assertEquals("微圈", ((TextView) tabs.getChildAt(4)).getText().toString());
		View tab = null;
		// Takes the view of the WQFragment among the activity's fragments; a later match replaces
		// an earlier one.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			tab = f instanceof WQFragment ? f.getView() : tab;
		}
		ListView list = tab.findViewById(R.id.m_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5); // 2 headers, 2 circles, footer
		shadowOf(list).populateItems();
		View row = list.getChildAt(2);
		assertEquals("茶友圈", ((TextView) row.findViewById(R.id.m_li_title)).getText().toString());
		// Circle 7 holds both posts, so its count reads 2.
		assertEquals("2", ((TextView) row.findViewById(R.id.m_li_count)).getText().toString());
		TextView badge = tab.findViewById(R.id.m_count_message);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The badge becomes visible with 1, for the single message added.
		assertEquals("1", badge.getText().toString());

		// Row 3 is the second circle, so its typeid "8" is passed to QuanActivity.
		shadowOf(list).performItemClick(3);
		Intent circle = shadowOf(main).getNextStartedActivity();
		assertEquals(QuanActivity.class.getName(), circle.getComponent().getClassName());
		assertEquals("8", circle.getStringExtra("typeid"));

		ViewPager banner = tab.findViewById(R.id.mh_asview);
		// Tapping the banner page opens PostActivity on the slide's topicid.
		banner.getChildAt(0).performClick();
		Intent slidePost = shadowOf(main).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), slidePost.getComponent().getClassName());
		assertEquals(value(mine, "topicid"), slidePost.getStringExtra("topicid"));

		ViewGroup menu = tab.findViewById(R.id.am_menu);
		// After both menu clicks, the next started activity is checked to be MessageActivity.
		menu.getChildAt(0).performClick();
		menu.getChildAt(1).performClick();
		assertEquals(MessageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
