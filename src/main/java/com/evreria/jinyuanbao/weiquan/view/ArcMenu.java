/*
 * Lays out the first child as a toggle button centred in the bottom-right corner and the remaining
 * children on a quarter circle around it, then animates those items between the button's centre
 * and their own places. onFinishInflate wires the clicks, so the children must come from the
 * layout at inflation. mCurrentStatus is the shared state: toggleMenu flips it, and the click
 * handlers and animation callbacks read it. Items stay GONE until the first opening but are still
 * measured and laid out, so their positions are known before they ever show.
 */
package com.evreria.jinyuanbao.weiquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.evreria.jinyuanbao.util.AppUtil;

/**
 * Round button in the bottom right corner that opens a quarter circle of menu items above and to
 * the left of it. Its first child is the button, the others are the items 1, 2, ... (from straight
 * above to straight left). Tapping the button opens or closes the menu; tapping an item closes it
 * and tells the OnMenuItemClickListener the item's number.
 */
public class ArcMenu extends ViewGroup {

	public enum Status {
		OPEN, CLOSE
	}

	public interface OnMenuItemClickListener {
		public void onClick(View view, int pos);
	}

	public interface OnMenuStatusListener {
		public void onStatusChanged(Status status);
	}

	/**
	 * Starts closed; toggleMenu flips it before it animates anything.
	 */
	public Status mCurrentStatus = Status.CLOSE;
	private View mCButton;
	private final int mRadius;
	private OnMenuItemClickListener mMenuItemClickListener;
	private OnMenuStatusListener mMenuStatusListener;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The quarter circle's radius, 100 dp in pixels, fixed for the view's life.
		mRadius = AppUtil.DensityUtil.dip2px(context, 100);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must give at least one child, because the first one is taken as the button.
		mCButton = getChildAt(0);
		mCButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before toggleMenu flips the status, so a closed menu turns the button from
				// 0 to 45 degrees and an open one turns it back.
				boolean opening = !isOpen();
				rotateCButton(v, opening ? 0 : 45, opening ? 45 : 0, 300);
				toggleMenu(300);
			}
		});
		for (int i = 1; i < getChildCount(); i++) {
			// Item numbers start at 1 because child 0 is the button, so the first item reports pos
			// 1.
			final int pos = i;
			View item = getChildAt(i);
			item.setVisibility(View.GONE);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An item can only be tapped while the menu is open, so this always closes the
					// menu before the listener is told.
					toggleMenu(300);
					if (mMenuItemClickListener != null) {
						mMenuItemClickListener.onClick(v, pos);
					}
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int max = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The largest side of any child, so the requested square fits an item at the radius
			// plus the button's half size; e.g. radius 300 px and a 150 px child ask for 450 px,
			// which resolveSize may cap.
			max = Math.max(max, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		int size = mRadius + max;
		setMeasuredDimension(resolveSize(size, widthMeasureSpec),
				resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The button's centre sits half its size in from the right and bottom edges.
		int cx = getMeasuredWidth() - mCButton.getMeasuredWidth() / 2;
		int cy = getMeasuredHeight() - mCButton.getMeasuredHeight() / 2;
		place(mCButton, cx, cy);
		int count = getChildCount() - 1;
		for (int i = 1; i <= count; i++) {
			// Spreads the items evenly from 0 (straight above, since cos 0 = 1) to π/2 (straight
			// left); with 3 items the middle one is at π/4, offset (-212, -212) for radius 300. A
			// single item gets 0, so it never divides by zero.
			double angle = count > 1 ? Math.PI / 2 * (i - 1) / (count - 1) : 0;
			place(getChildAt(i), cx - (int) (mRadius * Math.sin(angle)),
					cy - (int) (mRadius * Math.cos(angle)));
		}
	}

	private void place(View child, int cx, int cy) {
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		// Right and bottom are left/top plus the full size, so odd widths are not cut by the
		// halving.
		child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
	}

	public boolean isOpen() {
		return mCurrentStatus == Status.OPEN;
	}

	/** Turns the button (v, or the menu's own button when v is null) from one angle to another. */
	public void rotateCButton(View v, float from, float to, int duration) {
		View target = v != null ? v : mCButton;
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
		// Keeps the final angle after the animation ends; otherwise the button would snap back to
		// 0.
		anim.setFillAfter(true);
		target.startAnimation(anim);
	}

	/** Opens a closed menu or closes an open one: the items fly out of or back into the button. */
	public void toggleMenu(int duration) {
		// Flips first, so `open`, the listener and the end callbacks all see the new state.
		mCurrentStatus = isOpen() ? Status.CLOSE : Status.OPEN;
		final boolean open = isOpen();
		for (int i = 1; i < getChildCount(); i++) {
			final View item = getChildAt(i);
			// Offset from the item's laid-out centre to the button's centre, e.g. button centre
			// (375, 375) and item centre (375, 75) give dx 0, dy 300; opening animates from this
			// offset to 0, closing animates to it.
			int dx = mCButton.getLeft() + mCButton.getWidth() / 2 - (item.getLeft() + item.getWidth() / 2);
			int dy = mCButton.getTop() + mCButton.getHeight() / 2 - (item.getTop() + item.getHeight() / 2);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(open ? new TranslateAnimation(dx, 0, dy, 0)
					: new TranslateAnimation(0, dx, 0, dy));
			set.addAnimation(open ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0));
			set.setDuration(duration);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Checks the current status rather than `open`, so an item whose close
					// animation ends after the menu has reopened stays visible.
					if (!isOpen()) {
						item.setVisibility(View.GONE);
					}
				}
			});
			// The item must be visible for its animation to play, even when closing.
			item.setVisibility(View.VISIBLE);
			// A closing item stays visible during its animation but can no longer be tapped.
			item.setClickable(open);
			item.startAnimation(set);
		}
		// The status listener is told when the animation starts, not when it ends.
		if (mMenuStatusListener != null) {
			mMenuStatusListener.onStatusChanged(mCurrentStatus);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuItemClickListener = listener;
	}

	public void setOnMenuStatusListener(OnMenuStatusListener listener) {
		mMenuStatusListener = listener;
	}
}
