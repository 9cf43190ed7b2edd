/*
 * Drives LoveUserActivity over like records the tests add to records("loves"). Each test starts
 * the activity with the post's id under "topic_id", waits for the list adapter and then reads
 * rows. The first test checks the row order, the time text and the shop page the avatar opens. The
 * second test checks the load-more footer and pull-down refresh with the network on and off.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.weiquan.CommunityTestBase;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoveUserActivityTest extends CommunityTestBase {

	/**
	 * Adds one like of post by userid; lovetime holds epoch seconds as a decimal string.
	 */
	private JsonObject like(JsonObject post, String userid, long seconds) {
		JsonObject love = new JsonObject();
		love.addProperty("topicid", value(post, "topicid"));
		love.addProperty("userid", userid);
		love.addProperty("lovetime", String.valueOf(seconds));
		records("loves").add(love);
		return love;
	}

	@Test
	public void likersNewestFirstWithTimeAndShopPage() throws Exception {
		circle("7", "茶友圈");
		JsonObject tea = post("7", me, "春茶开采");
		like(tea, me.id, 1714528800L);
		// The like by other is 3600 seconds later than the one by me (1714532400 against
		// 1714528800), so it is expected as row 1, just under the header.
		like(tea, other.id, 1714532400L);

		LoveUserActivity activity = Robolectric.buildActivity(LoveUserActivity.class,
				new Intent().putExtra("topic_id", value(tea, "topicid"))).setup().get();
		ListView list = activity.findViewById(R.id.love_user_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // header, 2 rows, footer
		shadowOf(list).populateItems();
		View row = list.getChildAt(1);
		assertEquals("隔壁小店", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Seconds times 1000 give the Date's milliseconds; the expected text is formatted here in
		// the default time zone rather than written out.
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1714532400000L)),
				((TextView) row.findViewById(R.id.time)).getText().toString());

		row.findViewById(R.id.m_li_avatar).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The shop page URL is the fixed base followed by the liker's id.
		assertEquals("http://www.shop.example/" + other.id, page.getStringExtra("url"));
	}

	@Test
	public void noLikersOffersNoLoadMoreAndAFailedLoadEnds() throws Exception {
		circle("7", "茶友圈");
		JsonObject tea = post("7", me, "春茶开采");
		LoveUserActivity activity = Robolectric.buildActivity(LoveUserActivity.class,
				new Intent().putExtra("topic_id", value(tea, "topicid"))).setup().get();
		ListView list = activity.findViewById(R.id.love_user_list);
		waitFor(() -> list.getAdapter() != null);
		// With no likes the footer, row(list, -1), is hidden, so no load-more is offered.
		assertEquals(View.GONE, row(list, -1).getVisibility());

		for (int i = 0; i < 10; i++) {
			like(tea, other.id, 1714532400L + i);
		}
		pullDown(list);
		// 12 rows: header, ten likes, footer.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("下拉刷新", row(list, 0).getText().toString());

		offline(true);
		row(list, -1).performClick();
		// Offline, a load-more click still ends with the footer hidden again.
		waitFor(() -> row(list, -1).getVisibility() == View.GONE);
		pullDown(list);
		assertEquals("正在刷新...", row(list, 0).getText().toString());
		// The header first reads 正在刷新... and falls back to 下拉刷新 once the failed refresh ends.
		waitFor(() -> "下拉刷新".equals(row(list, 0).getText().toString()));
	}
}
