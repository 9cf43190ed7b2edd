/*
 * Scroll view that stops intercepting touch gestures that start inside mInterceptView, so that
 * view keeps handling them; all other touches follow normal ScrollView interception.
 */
package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

/**
 * 触摸点落在 mInterceptView 内时不拦截触摸事件
 */

public class CustomerScrollView extends ScrollView {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("CustomerScrollView");
	private View mInterceptView;

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (null == mInterceptView) {
			ViewGroup content = (ViewGroup) this.getChildAt(0);
		}

		if (mInterceptView != null) {
			Rect rect = new Rect();
			mInterceptView.getHitRect(rect);
			int x = (int) (ev.getX());
			// Adds the scroll offset so the touch point uses the same content coordinates as the
			// hit rectangle.
			int y = (int) (ev.getY() + this.getScrollY());
			if (rect.contains(x, y)) {
				// Not intercepting leaves the whole gesture with the child instead of turning it
				// into a scroll.
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
