/*
 * Dialog whose content view is inflated once in the constructor and then handed to callers, so
 * they can wire its controls before showing it.
 */
package com.evreria.jinyuanbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evreria.jinyuanbao.R;

/**
 * 发货弹窗：选择快递公司、填写或扫描快递单号。内容在构造时就已载入，调用方在 show() 之前通过 getCustomView() 找到其中的控件。
 */
public class OrderConfirmFahuoDialog extends Dialog {

	private View mCustomView;

	public OrderConfirmFahuoDialog(Context context, int theme) {
		super(context, theme);
		// A null parent means attributes on the layout's root element are not applied until
		// setContentView places the view in the dialog window.
		mCustomView = LayoutInflater.from(context).inflate(R.layout.order_confirm_fahuo_dialog, null);
		setContentView(mCustomView);
	}

	public View getCustomView() {
		return mCustomView;
	}
}
