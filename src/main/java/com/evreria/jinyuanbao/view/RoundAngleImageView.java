/*
 * Replaces the circle outline of RoundImageView with a rounded rectangle the size of the view. The
 * radius is recomputed on each draw, e.g. 20 px at density 2.
 */
package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ImageView that shows its picture with rounded corners (10dp).
 */
public class RoundAngleImageView extends RoundImageView {

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addOutline(Path path, float w, float h) {
		float r = 10 * getResources().getDisplayMetrics().density;
		path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
	}
}
