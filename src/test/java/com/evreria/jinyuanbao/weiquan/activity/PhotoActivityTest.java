/*
 * Checks that PhotoActivity pages through the URLs passed in "photos", opens on the "select" index
 * and finishes when a page is tapped.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	@Test
	public void opensOnTheTappedPhotoAndClosesOnTap() {
		Intent intent = new Intent().putExtra("select", 1)
				.putExtra("photos", new String[] {"http://127.0.0.1/b1.png", "http://127.0.0.1/b2.png", "http://127.0.0.1/b3.png"});
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		ViewPager pager = activity.findViewById(R.id.photo_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The counter is 1-based: index 1 of three URLs reads 2/3.
		assertEquals("2/3", ((TextView) activity.findViewById(R.id.photo_index)).getText().toString());

		pager.getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
