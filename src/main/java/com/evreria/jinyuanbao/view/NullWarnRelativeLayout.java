/*
 * Empty-state layout: each constructor inflates null_warn into itself and keeps its image view and
 * two text views, which callers fill through the setters.
 */
package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

public class NullWarnRelativeLayout extends RelativeLayout {

	private TextView tv_wran_1;
	private TextView tv_wran_2;
	private ImageView iv_customer_null;

	public NullWarnRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public NullWarnRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NullWarnRelativeLayout(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// Inflating with this layout as the root attaches the layout's children here, so lookups
		// on the returned view find them.
		View view = View.inflate(getContext(), R.layout.null_warn, this);
		iv_customer_null = (ImageView) view.findViewById(R.id.iv_customer_null);
		tv_wran_1 = (TextView) view.findViewById(R.id.tv_wran_1);
		tv_wran_2 = (TextView) view.findViewById(R.id.tv_wran_2);
	}

	public void setWran1(String msg) {
		tv_wran_1.setText(msg);
	}

	public void setWran2(String msg) {
		tv_wran_2.setText(msg);
	}

	public void setImage(int resId) {
		iv_customer_null.setImageResource(resId);
	}

	/**
	 * Returns the live ImageView, so callers can change it in ways beyond setting a resource.
	 */
	public ImageView getImage() {
		return iv_customer_null;
	}

}
