/*
 * Tests the guide's share to moments. The pager is moved to its third page, the share checkbox is
 * ticked and the enter button pressed, which shows a dialog holding the share text. Confirming it
 * posts a notification reporting success, and after two more seconds of main-looper time that
 * notification is gone.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotification;

/** ShareUtil's direct share (the guide's 分享到朋友圈) and the notification that tells its result. */
public class NewGuidActivityShareTest extends ServerTestBase {

	@Test
	public void guideSharesTheAppToMomentsAndTellsTheResult() {
		NewGuidActivity guide = Robolectric.buildActivity(NewGuidActivity.class, new Intent(context, NewGuidActivity.class))
				.setup().get();
		((ViewPager) guide.findViewById(R.id.colum_contains)).setCurrentItem(2, false);
		// Idling the main looper lets the page switch finish before the checkbox on that page is
		// used.
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) guide.findViewById(R.id.share_friend)).setChecked(true);
		guide.findViewById(R.id.iv_enter).performClick();

		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("妙店，免费好用的开店应用，与这里的百万商家并肩作战吧。点此看看>>\n妙店\nhttp://m.appshop.example/\n"
				+ "http://img.appshop.example/logo.png", shadowOf(share).getMessage().toString());
		// The positive button sends the share; idling afterwards runs the posted work that raises
		// the notification.
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotification told = shadowOf(shadowOf(nm).getAllNotifications().get(0));
		assertEquals("妙店", told.getContentTitle());
		assertEquals("分享成功", told.getContentText());
		// Advancing the looper clock by two seconds runs the delayed removal of the notification.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
