/*
 * A dialog with the same builder-driven setup as a plain alert, plus an EditText for entering a
 * name. The constructor flag decides whether the field is hidden; show(String) prefills it and
 * getInputName() reads it back. Builder values are applied in show() after super.show() has run
 * onCreate, and the window is set to 90% of the display width. apply() must come before show(),
 * and the input methods need the views that onCreate creates.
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

public class NewCartAddAlertDialog extends Dialog {

	private TextView mTitleTV;
	private ViewGroup mContainer;
	private ViewGroup mDefaultContainer;
	private View mTitleParentView;
	private ImageView mAlertImg;
	private TextView mMessageTV;
	private View mProgressView;
	private Button mOKBut;
	private Button mCancelBut;
	private ImageView centerLine;
	private EditText mInputName;
	
	/**
	 * Defaults to true, so the one-argument constructor and Builder.create() keep the input field
	 * visible.
	 */
	private boolean showInput=true;
	private Builder mBuilder;

	public NewCartAddAlertDialog(Context context) {
		super(context, R.style.BoxDlg);
	}
	
	public NewCartAddAlertDialog(Context context,boolean ishaveInput) {
		super(context, R.style.BoxDlg);
		this.showInput=ishaveInput;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_cartalert);
		mContainer = (ViewGroup) findViewById(R.id.container);
		mDefaultContainer = (ViewGroup) findViewById(R.id.defaultcontainer);
		mTitleParentView = (ViewGroup) findViewById(R.id.titleparent);
		mAlertImg = (ImageView) findViewById(R.id.alertimg);
		mMessageTV = (TextView) findViewById(R.id.message);
		mTitleTV = (TextView) findViewById(R.id.title);
		mOKBut = (Button) findViewById(R.id.okbut);
		mCancelBut = (Button) findViewById(R.id.cancelbut);
		mProgressView = findViewById(R.id.loadingimg);
		mInputName=(EditText) findViewById(R.id.inputname);
		centerLine= (ImageView) findViewById(R.id.center_line);
		centerLine.setVisibility(View.GONE);
		
		// Applied during onCreate on the first show, so changing the flag after that has no
		// effect.
		if(!showInput)
			mInputName.setVisibility(View.GONE);
		
		mOKBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mCancelBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	};
	
	/**
	 * mInputName is assigned in onCreate, so this works only after the dialog has been shown at
	 * least once.
	 */
	public String getInputName(){
		return mInputName.getText().toString();
	}
	
	/**
	 * Only hides; passing true leaves the current visibility as it is. It also needs onCreate to
	 * have run first.
	 */
	public void setInputVisible(boolean isvisible){
		if(!isvisible)
			mInputName.setVisibility(View.GONE);
	}

	@Override
	public void show() {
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

		if (mBuilder.isProgress) {
			mOKBut.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.rotate);
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.startAnimation(animation);
		}

		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// For example, a 720 px wide display gives a window 648 px wide.
		lp.width = (int) (display.getWidth() * 0.9);
		getWindow().setAttributes(lp);
	}
	
	/**
	 * show() must come first so that onCreate has created mInputName before the text is set.
	 */
	public void show(String inputName){
		show();
		mInputName.setText(inputName);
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
		if(TextUtils.isEmpty(message))
			mMessageTV.setVisibility(View.GONE);
	}

	private void setDialogTitle(String title) {
		mTitleParentView.setVisibility(View.VISIBLE);
		mTitleTV.setText(title);
		if(TextUtils.isEmpty(title))
			mTitleTV.setVisibility(View.GONE);
	}

	/**
	 * The caller's listener runs before dismiss(), so it can still read getInputName() while the
	 * dialog is open.
	 */
	private void setPositiveBut(String buttonText, final View.OnClickListener l) {
		this.mOKBut.setText(buttonText);
		this.mOKBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onClick(v);
				}
				dismiss();
			}
		});
		this.mOKBut.setVisibility(View.VISIBLE);
	}

	private void setNegativeBut(String buttonText, final View.OnClickListener l) {
		this.mCancelBut.setText(buttonText);
		this.mCancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onClick(v);
					centerLine.setVisibility(View.VISIBLE);
				}
				dismiss();
			}
		});
		this.mCancelBut.setVisibility(View.VISIBLE);
		// The divider is shown whenever negative text is configured.
		centerLine.setVisibility(View.VISIBLE);

	}

	public void apply(Builder builder) {
		this.mBuilder = builder;
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private View mContentView;
		private String mMessage;
		private int mAlertIcon;
		private String mPositiveText;
		private View.OnClickListener mPositiveListener;
		private String mNegativeText;
		private View.OnClickListener mNegativeListener;
		private boolean isProgress;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setPositiveBut(String buttonText,
				View.OnClickListener l) {
			mPositiveText = buttonText;
			mPositiveListener = l;
			return this;
		}

		public Builder setNegativeBut(String buttonText,
				View.OnClickListener l) {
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

		public NewCartAddAlertDialog create() {
			NewCartAddAlertDialog dialog = new NewCartAddAlertDialog(
					mContext);
			dialog.apply(this);
			return dialog;
		}

		/**
		 * The argument goes to the constructor's showInput flag and controls whether the input
		 * field is visible.
		 */
		public NewCartAddAlertDialog create(boolean showinput) {
			NewCartAddAlertDialog dialog = new NewCartAddAlertDialog(
					mContext,showinput);
			dialog.apply(this);
			return dialog;
		}

		/**
		 * The first argument is passed to create(boolean), so it sets input visibility;
		 * setCancelable is not called here. isProgress is written to the shared builder and read
		 * later by show().
		 */
		public NewCartAddAlertDialog create(boolean isCancelable,
				boolean isProgress) {
			NewCartAddAlertDialog dialog = create(isCancelable);
			this.isProgress = isProgress;
			return dialog;
		}
	}
}
