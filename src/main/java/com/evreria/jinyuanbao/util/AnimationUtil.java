package com.evreria.jinyuanbao.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

public class AnimationUtil {

	/**
	 * Only inflates and wires the picker view, and the caller must show it. Returns null if ctx or
	 * listener is null. One listener serves cancel, take-photo and select-photo, so it must tell
	 * them apart by view id.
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
}
