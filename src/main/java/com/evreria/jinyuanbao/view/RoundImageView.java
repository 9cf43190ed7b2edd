package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to a circle (the largest that fits the view).
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The outline the picture is cut to. */
	protected void addOutline(Path path, float w, float h) {
		path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		addOutline(clip, getWidth(), getHeight());
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
