/*
 * Checks, without any server, that the promotion info screen shows its fixed title 优惠详情 and that
 * its back button finishes it.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static com.evreria.jinyuanbao.ServerTestBase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evreria.jinyuanbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner is named here because this class extends no test base.
 */
@RunWith(RobolectricTestRunner.class)
public class SellActivityInfoActivityTest {

	@Test
	public void showsTheTitleAndGoesBack() {
		SellActivityInfoActivity activity = Robolectric.buildActivity(SellActivityInfoActivity.class).setup().get();
		assertEquals("优惠详情", text(activity, R.id.title));
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}
