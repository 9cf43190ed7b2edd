/*
 * Checks a circle's announcement list. It shows just the posts pinned in the circle named by the
 * typeid extra, and clicking a row opens that post's screen with its topicid.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.weiquan.CommunityTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GonggaoActivityTest extends CommunityTestBase {

	@Test
	public void listsAllPinnedPostsOfTheCircleAndOpensOne() throws Exception {
		circle("7", "茶友圈");
		circle("8", "花友圈");
		// Six pins in circle 7 and one in circle 8; the wait for exactly six shows that the other
		// circle's pin is left out.
		for (int i = 1; i <= 6; i++) {
			pin("7", post("7", me, "公告" + i));
		}
		pin("8", post("8", me, "花圈公告"));

		GonggaoActivity activity = Robolectric.buildActivity(GonggaoActivity.class,
				new Intent().putExtra("typeid", "7")).setup().get();
		ListView list = activity.findViewById(R.id.gonggao_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		// populateItems lays the rows out so that getChildAt returns them; row 1 being 公告2 shows
		// the pins keep their order.
		shadowOf(list).populateItems();
		assertEquals("公告2", ((TextView) list.getChildAt(1).findViewById(R.id.gonggao_item_title)).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
		// Post 1 in the store is 公告2, the second one added, so the clicked row must carry its
		// topicid.
		assertEquals(value(records("posts").get(1), "topicid"), open.getStringExtra("topicid"));
	}
}
