/*
 * Builds popup content views with their click wiring, plus short horizontal slide animations.
 * Popup views are inflated fresh on each call and returned unshown, so the caller must attach them
 * to a window. Both slide methods go through one helper, so both last 300 ms and move only along
 * X.
 */
package com.evreria.jinyuanbao.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

public class AnimationUtil {

	/**
	 * Returns null when ctx or listener is null. The one listener receives the cancel, take-photo
	 * and select-photo clicks and has to tell them apart by view id.
	 */
	public static View popupSelectPicMode(Context ctx, String title, View.OnClickListener listener) {

		View popContent = null;
		if (ctx != null && listener != null) {
			popContent = View.inflate(ctx, R.layout.select_picture_mode, null);

			TextView tv_title = (TextView) popContent.findViewById(R.id.tv_title);
			tv_title.setText(title);
			
			TextView cancel = (TextView)popContent.findViewById(R.id.cancel_new);
			cancel.setText("取消");
			cancel.setOnClickListener(listener);
			
			ImageView takephoto = (ImageView)popContent.findViewById(R.id.takephoto_new);
			takephoto.setOnClickListener(listener);
			
			ImageView selectimg = (ImageView)popContent.findViewById(R.id.selectphoto_new);
			selectimg.setOnClickListener(listener);
		}

		return popContent;
	}

	/**
	 * The long-press menu of a conversation: R.id.tv_mark_read and R.id.tv_delete call the
	 * listener. The caller shows it.
	 */
	public static View popupIM(Activity activity, View.OnClickListener listener) {
		View popContent = View.inflate(activity, R.layout.popup_im, null);
		popContent.findViewById(R.id.tv_mark_read).setOnClickListener(listener);
		popContent.findViewById(R.id.tv_delete).setOnClickListener(listener);
		return popContent;
	}

	/** The view leaves to the left (the next step comes in from the right). */
	public static Animation hideViewAnimation_right() {
		// From 0 to -1 widths: the view ends one full width to the left of where it started.
		return slide(0f, -1f);
	}

	/** The view comes in from the right. */
	public static Animation showViewAnimation_left() {
		return slide(1f, 0f);
	}

	private static Animation slide(float fromX, float toX) {
		// RELATIVE_TO_SELF makes the values fractions of the view's own size, so for a 400 px wide
		// view fromX 1f starts 400 px to the right. Y is fixed at 0.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(300);
		return animation;
	}
}
