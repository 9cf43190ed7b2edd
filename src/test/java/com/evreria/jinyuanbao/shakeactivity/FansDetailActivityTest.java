/*
 * Opens the fan detail screen with a FANS_ID extra that names a seeded fan's openid, and checks
 * the shown fields and the messages button. It also checks that saving a comment followed by a
 * fresh detail answer leaves the screen intact. A second test checks that an unknown fan ends the
 * loading with a toast.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.FansDetailRequest;
import com.evreria.jinyuanbao.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FansDetailActivityTest extends ServerTestBase {

	@Test
	public void showsTheFanSavesWithoutCrashAndOpensTheirMessages() throws Exception {
		Store.Shop shop = logIn();
		// The times are stored as plain strings and shown unchanged.
		record(store, shop, "fans", "openid", "oFan1", "nickname", "小明", "ctime", "2015-03-01 10:00",
				"last_login_time", "2015-03-08 09:30");
		Intent intent = new Intent(context, FansDetailActivity.class).putExtra(FansDetailActivity.FANS_ID, "oFan1");
		FansDetailActivity activity = Robolectric.buildActivity(FansDetailActivity.class, intent).setup().get();
		waitFor(() -> text(activity, R.id.name).equals("小明"));
		assertEquals("2015-03-01 10:00", text(activity, R.id.ctime));
		assertEquals("2015-03-08 09:30", text(activity, R.id.last_login));

		// the save's reply (raw text) used to reach the detail branch and its cast to UserInfo
		activity.findViewById(R.id.editcomment).performClick();
		// The pause lets the save's request go out before the detail request below.
		Thread.sleep(200);
		post(l -> new FansDetailRequest(context, params("user_id", "oFan1"), l, 0)); // answered after the save
		// The name still reads the same once both replies are handled.
		assertEquals("小明", text(activity, R.id.name));

		// The send button opens the message thread keyed by the fan's openid.
		activity.findViewById(R.id.send).performClick();
		Intent messages = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals("oFan1", messages.getStringExtra(MessageDetailActivity.OPENID));
	}

	/** A fan the server no longer has: the loading view goes and the screen says so. */
	@Test
	public void aFanNoLongerThereEndsTheLoading() throws Exception {
		logIn();
		// No fan with this openid is seeded.
		Intent intent = new Intent(context, FansDetailActivity.class).putExtra(FansDetailActivity.FANS_ID, "oGone");
		FansDetailActivity activity = Robolectric.buildActivity(FansDetailActivity.class, intent).setup().get();
		// The failed load ends in a toast.
		waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.nowallitem).getVisibility());
	}
}
