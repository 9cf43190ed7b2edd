// Stand-in for the choosephotos library's zoomable photo view: shows the whole picture, centred.

package com.photo.choosephotos.photoviewer.photoviewlibs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
