/*
 * Dialog whose content view is inflated once in the constructor and then handed to callers, so
 * they can set up its controls before showing it.
 */
package com.evreria.jinyuanbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evreria.jinyuanbao.R;

/**
 * 店铺地址弹窗：店铺地址与复制、取消按钮。内容在构造时载入，调用方在 show() 之前通过 getCustomView() 找到其中的控件。
 */
public class MallAddressDialog extends Dialog {

	private View mCustomView;

	public MallAddressDialog(Context context, int theme) {
		super(context, theme);
		// A null parent means attributes on the layout's root element are not applied until
		// setContentView places the view in the dialog window.
		mCustomView = LayoutInflater.from(context).inflate(R.layout.mall_address_dialog, null);
		setContentView(mCustomView);
	}

	public View getCustomView() {
		return mCustomView;
	}
}
