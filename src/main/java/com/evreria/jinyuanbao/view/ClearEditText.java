/*
 * Adds a clear button to the right end of the field. The button is a small self-drawn drawable
 * placed in the right compound-drawable slot. The text watcher and onFocusChanged both call
 * updateClearButton, which shows or hides the button from the current focus and length.
 * onTouchEvent treats a release over that slot as a tap on the button.
 */
package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evreria.jinyuanbao.util.AppTextWatcher;

/**
 * EditText with a clear button (a grey circle with a white "×") at its right end, shown while it
 * has focus and text; tapping the button empties the field.
 */
public class ClearEditText extends EditText {

	private final Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Size is 18dp in pixels, truncated; at density 2 it is 36 px.
		int size = (int) (18 * getResources().getDisplayMetrics().density);
		mClearDrawable = new ClearDrawable();
		// setCompoundDrawables draws a drawable at its existing bounds, and ClearDrawable has no
		// intrinsic size, so the bounds must be set here.
		mClearDrawable.setBounds(0, 0, size, size);
		setCompoundDrawablePadding(size / 3);
		// Text from XML attributes was set by super before the watcher was added, so the starting
		// state is computed once here.
		updateClearButton();
		addTextChangedListener(new AppTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearButton();
			}
		});
	}

	private void updateClearButton() {
		// Index 2 is the right slot; left, top and bottom drawables are passed back unchanged.
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? mClearDrawable : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearButton();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit zone is the drawable plus its padding. Example: width 300, paddingRight 10,
		// drawable 36, padding 12 give totalPaddingRight 58, so x from 242 to 290 clears. Vertical
		// position is not checked.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			// Emptying the text fires onTextChanged, which removes the button. Returning true
			// keeps the release from reaching EditText.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * With 36 px bounds: radius 18, stroke 4.5, and the cross arms reach 7.2 px from the centre on
	 * each axis.
	 */
	private static class ClearDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float r = b.width() / 2f;
			paint.setColor(Color.GRAY);
			canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 4);
			float d = r / 2.5f;
			canvas.drawLine(b.exactCenterX() - d, b.exactCenterY() - d, b.exactCenterX() + d,
					b.exactCenterY() + d, paint);
			canvas.drawLine(b.exactCenterX() - d, b.exactCenterY() + d, b.exactCenterX() + d,
					b.exactCenterY() - d, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// The corners outside the circle stay unpainted, so the drawable is not opaque.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
