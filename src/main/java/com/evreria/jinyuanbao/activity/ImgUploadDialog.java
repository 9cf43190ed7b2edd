/*
 * Dialog whose text, icon, buttons, custom view and progress mode are collected by the nested
 * Builder and applied only when it is shown. Builder.create builds the dialog and hands it the
 * builder through apply. show() first runs super.show, which inflates the layout in onCreate, then
 * copies each set builder field into the views and sizes the window to 70% of the display width.
 * Until a builder button text is given, both buttons just dismiss; builder buttons run their
 * listener and then dismiss.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

/** 
 * @类描述：弹窗
 */
public class ImgUploadDialog extends Dialog {

	/**
	 * Holds a custom content view; it is made visible only when the builder supplies one.
	 */
	private ViewGroup mContainer;

	private ViewGroup mDefaultContainer;

	private View mTitleParentView;

	private ImageView mAlertImg;

	private TextView mMessageTV;

	private TextView mTitleTV;

	private Button mOKBut;

	private Button mCancelBut;

	private View mProgressView;

	/**
	 * Read only in show(), so it must be set through apply (as create does) before the dialog is
	 * shown.
	 */
	private Builder mBuilder;

	/**
	 * Divider between the buttons; hidden in onCreate and shown when a negative button is
	 * configured.
	 */
	private ImageView centerLine;

	/** 
	 * 类构造函数
	 */

	public ImgUploadDialog(Context context) {
		super(context, R.style.BoxDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.img_upload_dialog);

		mContainer = (ViewGroup) findViewById(R.id.container);

		mDefaultContainer = (ViewGroup) findViewById(R.id.defaultcontainer);

		mTitleParentView = (ViewGroup) findViewById(R.id.titleparent);

		mAlertImg = (ImageView) findViewById(R.id.alertimg);

		mMessageTV = (TextView) findViewById(R.id.message);

		mTitleTV = (TextView) findViewById(R.id.title);

		mOKBut = (Button) findViewById(R.id.okbut);

		mCancelBut = (Button) findViewById(R.id.cancelbut);

		mProgressView = findViewById(R.id.loadingimg);

		centerLine = (ImageView) findViewById(R.id.center_line);
		// Stays hidden unless setNegativeBut reveals it, so a lone OK button has no divider.
		centerLine.setVisibility(View.GONE);

		// Default handlers; setPositiveBut and setNegativeBut replace them when the builder has
		// button text.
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

	}

	@Override
	public void show() {
		// Must come first: super.show runs onCreate on first display, so the view fields are
		// non-null before the setters below use them.
		super.show();

		if (mBuilder.mContentView != null) {
			setCustomerView(mBuilder.mContentView);
		}

		// 0 is the int default and means no icon was set, leaving the layout's image in place.
		if (mBuilder.mAlertIcon > 0) {
			setAlertIcon(mBuilder.mAlertIcon);
		}

		// Null or empty strings are skipped, so the layout's own text and visibility remain.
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

		// Progress mode hides the OK button and spins the loading view using the rotate animation.
		if (mBuilder.isProgress) {
			mOKBut.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.startAnimation(animation);

		}
		
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    // 70% of the display width, e.g. 1080 px gives 756 px.
	    lp.width = (int) (display.getWidth()*0.7); //设置宽度
	    getWindow().setAttributes(lp);	

	}

	/**
	 * The custom view replaces the default message area instead of sitting beside it.
	 */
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
	 * The caller's listener runs first, then the dialog dismisses; with a null listener the click
	 * only dismisses.
	 */
	private void setPositiveBut(String buttonText, final View.OnClickListener listener) {

		mOKBut.setText(buttonText);
		mOKBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});

		mOKBut.setVisibility(View.VISIBLE);

	}

	/**
	 * Same order as the positive button; configuring this button also shows the divider.
	 */
	private void setNegativeBut(String buttonText, final View.OnClickListener listener) {

		mCancelBut.setText(buttonText);
		mCancelBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
					centerLine.setVisibility(View.VISIBLE);
				}
				dismiss();

			}
		});

		mCancelBut.setVisibility(View.VISIBLE);
		centerLine.setVisibility(View.VISIBLE);
    }

	/**
	 * Stores the builder reference, so builder fields changed after create but before show are
	 * still applied.
	 */
	public void apply(Builder builder) {
		mBuilder = builder;
	}

	public static class Builder {

		private Context mContext;

		private View mContentView;

		private String mTitle;

		private String mMessage;

		private int mAlertIcon;

		private String mPositiveText;

		private View.OnClickListener mPositiveListener;

		private String mNegativeText;

		private View.OnClickListener mNegativeListener;

		private boolean isProgress;

		public Builder(final Context context) {
			mContext = context;
			
		}

		/** 
		 * @方法描述：设置确认按钮
		 */

		public Builder setPositiveBut(String buttonText, View.OnClickListener listener) {
			mPositiveText = buttonText;
			mPositiveListener = listener;
			return this;
		}

		/** 
		 * @方法描述：设置取消按钮
		 */

		public Builder setNegativeBut(String buttonText, View.OnClickListener listener) {
			mNegativeText = buttonText;
			mNegativeListener = listener;
			return this;
		}

		/** 
		 * @方法描述：设置标题
		 */

		public Builder setDialogTitle(String title) {
			mTitle = title;
			return this;
		}

		/** 
		 * @方法描述：自定义View
		 */

		public Builder setContentView(View contentView) {
			mContentView = contentView;
			return this;
		}

		/** 
		 * @方法描述：内容
		 */

		public Builder setDialogMessage(String message) {
			mMessage = message;
			return this;
		}

		/** 
		 * @方法描述：图片
		 */

		public Builder setAlertIcon(int alertIcon) {
			mAlertIcon = alertIcon;
			return this;
		}

		/** 
		 * @方法描述：创建
		 */

		public ImgUploadDialog create() {
			ImgUploadDialog dialog = new ImgUploadDialog(mContext);
			dialog.apply(this);
			return dialog;
		}

		public ImgUploadDialog create(boolean cancelable) {
			ImgUploadDialog dialog = new ImgUploadDialog(mContext);
			dialog.apply(this);
			dialog.setCancelable(cancelable);
			return dialog;
		}

		/**
		 * isProgress is set after create; this works because the dialog keeps this builder and
		 * reads the flag only in show().
		 */
		public ImgUploadDialog create(boolean cancelable, boolean isProgress) {
			ImgUploadDialog dialog = create(cancelable);
			this.isProgress = isProgress;
			return dialog;
		}

	}

}
