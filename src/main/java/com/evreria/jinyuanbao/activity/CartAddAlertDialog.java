/*
 * Provides the same builder-driven box dialog as the plain alert, but uses the cartalert layout
 * and adds a text input whose visibility is chosen when the dialog is built. The Builder stores
 * settings, and create passes it to the dialog by reference. show() lets Dialog run onCreate,
 * which binds the views and hides the input when asked, then copies the builder's non-empty values
 * into them. Callers read the typed text with getInputName and can prefill it through
 * show(String). Both need the views created by the first show.
 */
package com.evreria.jinyuanbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

public class CartAddAlertDialog extends Dialog {

	private TextView mTitleTV;
	private TextView mMessageTV;
	private Builder mBuilder;
	private Button mCancelBut;
	private Button mOKBut;
	private ViewGroup mContainer;
	private ViewGroup mDefaultContainer;
	private ImageView mAlertImg;
	private View mTitleParentView;
	private View mProgressView;
	/**
	 * Defaults to showing the input; only the two-argument constructor turns it off, and onCreate
	 * reads it once.
	 */
	private boolean showInput = true;
	private EditText mInputName;

	public CartAddAlertDialog(Context context) {
		super(context, R.style.BoxDlg);
	}

	public CartAddAlertDialog(Context context, boolean input) {
		super(context, R.style.BoxDlg);
		showInput = input;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartalert);

		mContainer = (ViewGroup) findViewById(R.id.container);
		mDefaultContainer = (ViewGroup) findViewById(R.id.defaultcontainer);
		mTitleParentView = (ViewGroup) findViewById(R.id.titleparent);

		mAlertImg = (ImageView) findViewById(R.id.alertimg);
		mMessageTV = (TextView) findViewById(R.id.message);
		mTitleTV = (TextView) findViewById(R.id.title);
		mOKBut = (Button) findViewById(R.id.okbut);
		mCancelBut = (Button) findViewById(R.id.cancelbut);
		mProgressView = findViewById(R.id.loadingimg);
		mInputName = (EditText) findViewById(R.id.inputname);
		// Visibility is decided here because the EditText exists only after the layout is
		// inflated.
		if (!showInput) {
			mInputName.setVisibility(View.GONE);
		}
		
		mOKBut.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {


				dismiss();
			}
		});
		mCancelBut.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
	/**
	 * Returns "" when nothing was typed; calling it before the first show fails because mInputName
	 * is still null.
	 */
	public String getInputName(){
		return mInputName.getText().toString();
	}
	/**
	 * Can only hide the field, so passing true leaves the current visibility unchanged; it also
	 * needs the views created by show().
	 */
	public void setInputVisible(boolean isvisible){
		if (!isvisible) {
			mInputName.setVisibility(View.GONE);
		}
	}
	@Override
	public void show() {
		// Must come first so onCreate has bound the views before the builder values are written
		// into them.
		super.show();

		if (mBuilder.mContentView != null) {
			setCustomerView(mBuilder.mContentView);
		}
		if (mBuilder.mAlertIcon > 0) {
			setAlertIcon(mBuilder.mAlertIcon);
		}
		if (!TextUtils.isEmpty(mBuilder.mMessage)) {
			setMessage(mBuilder.mMessage);
		}
		if (!TextUtils.isEmpty(mBuilder.mTitle)) {
			setDialogTitle(mBuilder.mTitle);
		}
		if (!TextUtils.isEmpty(mBuilder.mPositiveText)) {
			setPositiveBut(mBuilder.mPositiveText, mBuilder.mPositiveListener);
		}
		if (!TextUtils.isEmpty(mBuilder.mNegativeText)) {
			setNegativeBut(mBuilder.mNegativeText, mBuilder.mNegativeListener);
		}
		// Runs after the button setup, so a progress dialog keeps the OK button hidden even when
		// positive text was set.
		if (mBuilder.isProgress) {
			mOKBut.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(getContext(),
					R.anim.rotate);
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.startAnimation(anim);
		}

		WindowManager m = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// For example, a 720-pixel-wide display gives (int)(720 * 0.9) = 648 pixels, recomputed on
		// every show.
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		getWindow().setAttributes(p);
	}
	/**
	 * The text is set after show() because the EditText is created during the first show, and it
	 * overwrites whatever the field held.
	 */
	public void show(String inputname){
		show();
		mInputName.setText(inputname);
	}

	private void setCustomerView(View contentView) {

		mDefaultContainer.setVisibility(View.GONE);
		mContainer.setVisibility(View.VISIBLE);
		mContainer.addView(contentView);
	}

	private void setAlertIcon(int icon) {
		mAlertImg.setImageResource(icon);
	}

	private void setMessage(String message) {
		mMessageTV.setText(message);
	}

	private void setDialogTitle(String title) {

		mTitleParentView.setVisibility(View.VISIBLE);
		mTitleTV.setText(title);
	}

	/**
	 * Wraps the caller's listener so the dialog closes after it runs. Because the listener runs
	 * before dismiss, it can still read getInputName.
	 */
	private void setPositiveBut(String buttonText, final View.OnClickListener l) {
		mOKBut.setText(buttonText);
		mOKBut.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onClick(v);
				}
				dismiss();
			}
		});
		mOKBut.setVisibility(View.VISIBLE);
	}

	private void setNegativeBut(String buttonText, final View.OnClickListener l) {
		mCancelBut.setText(buttonText);
		mCancelBut
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (l != null) {
							l.onClick(v);
						}
						dismiss();
					}
				});
		mCancelBut.setVisibility(View.VISIBLE);
	}

	/**
	 * Kept by reference; show() reads the builder's current fields each time.
	 */
	public void apply(Builder builder) {
		mBuilder = builder;
	}

	public static class Builder {

		private String mMessage;
		private Context mContext;
		private View mContentView;
		private String mTitle;
		private String mPositiveText;
		private View.OnClickListener mPositiveListener;
		private String mNegativeText;
		private View.OnClickListener mNegativeListener;
		private boolean isProgress;

		private int mAlertIcon;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setPositiveBut(String buttonText, View.OnClickListener l) {
			mPositiveText = buttonText;
			mPositiveListener = l;
			return this;
		}

		public Builder setNegativeBut(String buttonText, View.OnClickListener l) {
			mNegativeText = buttonText;
			mNegativeListener = l;
			return this;
		}

		public Builder setDialogTitle(String title) {

			mTitle = title;
			return this;
		}

		public Builder setContentView(View contentView) {
			mContentView = contentView;
			return this;
		}

		public Builder setDialogMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setAlertIcon(int alertIcon) {
			mAlertIcon = alertIcon;
			return this;
		}

		public CartAddAlertDialog create() {
			CartAddAlertDialog alertDialog = new CartAddAlertDialog(mContext);
			alertDialog.apply(this);
			return alertDialog;
		}
		/**
		 * The flag goes to the constructor and decides the input's visibility in onCreate.
		 */
		public CartAddAlertDialog create(boolean showinput){
			CartAddAlertDialog alertDialog = new CartAddAlertDialog(mContext,showinput);
			alertDialog.apply(this);
			return alertDialog;
		}

		/**
		 * Its first argument reaches create(boolean) and so sets the input's visibility.
		 * isProgress is stored on the shared builder after creation, where show() still sees it,
		 * and it stays set for later creates.
		 */
		public CartAddAlertDialog create(boolean cancelable, boolean isProgress) {
			CartAddAlertDialog alertDialog = create(cancelable);
			this.isProgress = isProgress;
			return alertDialog;
		}

	}
}
