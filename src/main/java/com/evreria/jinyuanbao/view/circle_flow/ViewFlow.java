package com.evreria.jinyuanbao.view.circle_flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Flow of views shown one at a time, the partner of a FlowIndicator.
 */
public class ViewFlow extends ViewFlipper {

	/**
	 * Told which view the flow switched to.
	 */
	public interface ViewSwitchListener {
		public void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
