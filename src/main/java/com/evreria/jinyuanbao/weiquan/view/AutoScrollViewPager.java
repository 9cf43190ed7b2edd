package com.evreria.jinyuanbao.weiquan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, once started, turns to the next page every few seconds and from the last page
 * back to the first. It stops when it leaves the window.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int INTERVAL = 4000;// 轮播间隔（毫秒）

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		removeCallbacks(mNextPage);
		postDelayed(mNextPage, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}
}
