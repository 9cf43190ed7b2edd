/*
 * Scroll container that gives way to a DragGridView while it drags. When a touch lands inside the
 * grid's bounds and the grid reports a drag, interception is refused so the grid keeps getting the
 * gesture. Otherwise down and move touches update lasty and currenty, which getLastY and
 * getCurrentY return, and a lift inside the grid removes its drag image. Any exception is printed
 * and the touch is not handled.
 */
package com.evreria.jinyuanbao.view.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

public class MyDragScrollView extends ScrollView {

	private static final IJYBLog logger = JYBLogFactory
			.getLogger("MyDragScrollView");

	DragGridView mDragView;
	int currenty;
	int lasty;

	public MyDragScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			if (mDragView != null) {
				Rect rect = new Rect();
				mDragView.getHitRect(rect);

				// getScrollY is added because the hit rect is in scrolled content coordinates,
				// while the event's y is relative to the visible area.
				if (rect.contains((int) ev.getX(),
						(int) (ev.getY() + getScrollY()))) {
					if (mDragView.isDrag()) {
						return false;
					} else {
						switch (ev.getAction()) {

						case MotionEvent.ACTION_DOWN:
							lasty = (int) ev.getY();
							currenty = lasty;
							break;

						case MotionEvent.ACTION_UP:// 抬手后，移掉那个View
							mDragView.removeDragImage();
							break;
						case MotionEvent.ACTION_MOVE:
							currenty = (int) ev.getY();
							break;
						}
					}
				}
			}
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {

			switch (ev.getAction()) {
			// 抬手，那个界面能滑了
			case MotionEvent.ACTION_UP:
				logger.v(" scroll touch up");
				break;

			case MotionEvent.ACTION_MOVE:
				currenty = (int) ev.getY();
				break;

			}
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setDragView(DragGridView v) {
		mDragView = v;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public int getLastY() {
		return lasty;
	}

	public int getCurrentY() {
		return currenty;
	}

}
