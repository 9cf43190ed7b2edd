/*
 * Dialog whose content view is inflated once in the constructor and then handed to callers through
 * a getter, so they can fill in its controls before showing it.
 */
package com.evreria.jinyuanbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evreria.jinyuanbao.R;

/**
 * 退货弹窗：买家退货的快递公司和单号。内容在构造时就已载入，调用方在 show() 之前通过 getCustomView() 找到其中的控件。
 */
public class OrderTuihuoOrderDetailDialog extends Dialog {

	private View mCustomView;

	public OrderTuihuoOrderDetailDialog(Context context, int theme) {
		super(context, theme);
		// A null parent means attributes on the layout's root element are not applied until
		// setContentView places the view in the dialog window.
		mCustomView = LayoutInflater.from(context).inflate(R.layout.order_tuihuo_orderdetail_dialog, null);
		setContentView(mCustomView);
	}

	public View getCustomView() {
		return mCustomView;
	}
}
