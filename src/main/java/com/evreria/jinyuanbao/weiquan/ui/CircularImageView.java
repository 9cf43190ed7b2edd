package com.evreria.jinyuanbao.weiquan.ui;

import android.content.Context;

import com.evreria.jinyuanbao.view.RoundImageView;

/**
 * Round avatar of the community screens: the same view as view.RoundImageView.
 */
public class CircularImageView extends RoundImageView {

	public CircularImageView(Context context) {
		super(context);
	}
}
