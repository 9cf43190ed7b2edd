/*
 * Shows a given view in a dialog with the popdialog style, pinned to the bottom of the screen and
 * closed by touching outside it; showAlert builds, positions and shows the dialog, and
 * showAlertDialog passes straight through to it.
 */
package com.evreria.jinyuanbao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.util.AppUtil;

public class IOSBottomPopDialog extends Dialog {
	public IOSBottomPopDialog(Context context) {
		super(context, R.style.popdialog);
	}

	public static Dialog showAlert(View view) {
		// The dialog takes its context from the view, and it is shown and returned so callers can
		// dismiss it later.
		Dialog manyChoiceDia = new Dialog(view.getContext(), R.style.popdialog);
		view.setMinimumWidth(AppUtil.getScreenHeight());
		Window dialogWindow = manyChoiceDia.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -AppUtil.getScreenHeight();
		lp.gravity = Gravity.BOTTOM;
		// The position attributes are applied before the content is set and the dialog is shown.
		manyChoiceDia.onWindowAttributesChanged(lp);
		manyChoiceDia.setCanceledOnTouchOutside(true);
		manyChoiceDia.setContentView(view);
		manyChoiceDia.show();
		return manyChoiceDia;
	}

	/** Same bottom dialog, for a view inflated in the given activity. */
	public static Dialog showAlertDialog(Activity activity, View view) {
		return showAlert(view);
	}
}
