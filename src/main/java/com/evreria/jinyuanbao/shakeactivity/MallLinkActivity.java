/*
 * Shows the shop's link and lets the owner copy it or, while no second-level domain is set, choose
 * a custom one. onCreate reads the link and domain from the intent and hides the custom-link
 * button when a domain already exists. Pressing that button slides it out and an input panel in;
 * cancel reverses this with mirrored animations. Save validates the text in clickSave and posts a
 * MallUpdateRequest; onSuccess flags the shop list for refresh and closes. onFailure closes only
 * when no server message comes back, and a text watcher recolours the save button as the input
 * changes.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

public class MallLinkActivity extends TranslateAnimationActivity implements OnClickListener, IRequestResultListener {
	private static final IJYBLog logger = JYBLogFactory.getLogger("MallLinkActivity");
	private static final int UPDATE_MALL_UPDATE = 12;
	/**
	 * Intent extra keys; the link is shown and copied, and a non-empty domain means a custom link
	 * is already set.
	 */
	public static final String MALL_LINK = "mall_link";// 店铺链接
	public static final String MALL_LINK_DOMAIN = "mall_link_domain";// 店铺二级域名

	private TextView titleView;
	private InputMethodManager manager = null;

	private String mall_link = "";
	private String mall_link_2_domain = "";
	private String isSetLink = "";

	private TextView showMallLinkTextView;  // 店铺的链接地址显示
	private Button copyLinkBtn; // 复制链接按钮
	private Button setOneselfLinkBtn; // 设置自定义链接按钮
	private View settingLinkView; // 设置自定义链接视图
	private Button cancelSetBtn; // 取消按钮
	private Button saveBtn; // 保存按钮

	private EditText inputOneSelfLink; // 输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_link_activity);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("店铺链接");
		findViewById(R.id.back).setOnClickListener(this);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		showMallLinkTextView = (TextView) findViewById(R.id.mall_link_show_text);
		mall_link = getIntent().getStringExtra(MALL_LINK);
		mall_link_2_domain = getIntent().getStringExtra(MALL_LINK_DOMAIN);
		if (!TextUtils.isEmpty(mall_link)) {
			showMallLinkTextView.setText(mall_link);
		}

		copyLinkBtn = (Button) findViewById(R.id.mall_link_copy_address_btn);  
		setOneselfLinkBtn = (Button) findViewById(R.id.mall_link_setting_link_btn);
		cancelSetBtn = (Button) findViewById(R.id.mall_link_settinglink_cancel_btn);
		saveBtn = (Button) findViewById(R.id.mall_settinglink_save_btn);
		copyLinkBtn.setOnClickListener(this);
		setOneselfLinkBtn.setOnClickListener(this);
		cancelSetBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		// A shop that already has a second-level domain cannot set another here, so the entry
		// button is hidden from the start.
		if (!TextUtils.isEmpty(mall_link_2_domain)) {
			setOneselfLinkBtn.setVisibility(View.GONE);
		}

		settingLinkView = findViewById(R.id.mall_link_settinglink_layout);
		inputOneSelfLink = (EditText) findViewById(R.id.mall_settinglink_input_et);
		inputOneSelfLink.addTextChangedListener(mTextWatcher3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.mall_link_copy_address_btn:
				// 复制链接
				AppUtil.copyContent(MallLinkActivity.this, mall_link);
				break;
			case R.id.mall_link_setting_link_btn:
				// 设置自定义链接
				setOneselfLinkBtn.setVisibility(View.GONE);
				// Forward transition: the button leaves to the left while the panel enters from
				// the right; cancel uses the opposite directions so both views appear to slide
				// back.
				setOneselfLinkBtn.setAnimation(hideViewAnimation());
				settingLinkView.setVisibility(View.VISIBLE);
				settingLinkView.setAnimation(showViewAnimation());
				break;
			case R.id.mall_link_settinglink_cancel_btn:
				// 取消设置自定义链接
				setOneselfLinkBtn.setAnimation(showViewAnimation2());
				setOneselfLinkBtn.setVisibility(View.VISIBLE);
				settingLinkView.setAnimation(hideViewAnimation2());
				settingLinkView.setVisibility(View.GONE);
				break;
			case R.id.mall_settinglink_save_btn:
				// 保存自定义链接
				clickSave();
				break;
		}
	}

	/**
	 * 保存自定义链接
	 */
	private void clickSave() {
		// Rules are checked in order: non-empty, 5 to 20 characters after trimming, no underscore
		// at either end; e.g. "shop_" passes the length rule but fails the underscore rule. A
		// failed rule shows a pop-up under the title bar and sends no request.
		String editLink = inputOneSelfLink.getText().toString().trim();
		if (TextUtils.isEmpty(editLink)) {
			new TopPopMsgWindow(MallLinkActivity.this).showPopMsg("链接内容不能为空", findViewById(R.id.titleroot));
		} else if (editLink.length() < 5 || editLink.length() > 20) {
			new TopPopMsgWindow(MallLinkActivity.this).showPopMsg("请输入5-20个字符", findViewById(R.id.titleroot));
		} else if (editLink.startsWith("_") || editLink.endsWith("_")) {
			new TopPopMsgWindow(MallLinkActivity.this).showPopMsg("首尾字符不能是下划线哦", findViewById(R.id.titleroot));
		} else {
			showProgressBar();
			updateMallDate("two_domain_names", editLink);
		}
	}

	/**
	 * 更新店铺绑定的二级域名
	 */
	private void updateMallDate(String upParams, String value) {
		// Sends only the single field given, here the two_domain_names value.
		RequestParams params = new RequestParams();
		MallUpdateRequest request = new MallUpdateRequest(this, params, this, UPDATE_MALL_UPDATE);
		params.put(upParams, value);
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
			case UPDATE_MALL_UPDATE:
				hideProgressBar();
				// The refresh flag is set only after success, whereas the info-setting screen sets
				// it before uploading.
				ShopFragment.back_isRefresh = true;
				Toast.makeText(MallLinkActivity.this, "恭喜，设置成功", Toast.LENGTH_LONG).show();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// With a server message the screen stays open so the link can be edited and saved again;
		// otherwise a generic message is shown and the screen closes.
		hideProgressBar();
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(MallLinkActivity.this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(MallLinkActivity.this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * 动态变化 保存按钮背景
	 */
	private void upDataSafe() {
		// Orange save background when the trimmed input has any character, the default background
		// when it is empty or only spaces.
		String inputLink = inputOneSelfLink.getText().toString().trim();
		if (inputLink.length() > 0) {
			if (!TextUtils.isEmpty(inputLink))
				saveBtn.setBackgroundResource(R.drawable.orange_savebtn_select);
			else {
				saveBtn.setBackgroundResource(R.drawable.account_next);
			}
		} else {
			saveBtn.setBackgroundResource(R.drawable.account_next);
		}
	}

	/**
	 * 从右边进入一个view
	 */
	private TranslateAnimation showViewAnimation() {
		// Offsets use the value from AppUtil.getScreenWidth: start one screen width to the right
		// and end at the view's own position over 500 ms; the other three builders mirror this
		// direction.
		TranslateAnimation mShowAction = new TranslateAnimation(AppUtil.getScreenWidth(), 0.0f, 0, 0.0f);
		mShowAction.setDuration(500);
		return mShowAction;
	}

	/**
	 * 从左边进入一个view
	 */
	private TranslateAnimation showViewAnimation2() {
		TranslateAnimation mShowAction = new TranslateAnimation(-AppUtil.getScreenWidth(), 0.0f, 0, 0.0f);
		mShowAction.setDuration(500);
		return mShowAction;
	}

	/**
	 * 从当前位置移动到左边的view
	 */
	private TranslateAnimation hideViewAnimation() {
		// Used for the button on the way out, ending one screen width to the left of its place.
		TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, -AppUtil.getScreenWidth(), 0, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 从当前位置移动到右边的view
	 */
	private TranslateAnimation hideViewAnimation2() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, AppUtil.getScreenWidth(), 0, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 点击空白位置 隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press not consumed by any view hides the keyboard of the focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only afterTextChanged acts: it refreshes the save button's background after every edit.
	 */
	private TextWatcher mTextWatcher3 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			inputOneSelfLink.removeTextChangedListener(mTextWatcher3);
			inputOneSelfLink.addTextChangedListener(mTextWatcher3);
			upDataSafe();// 动态变化 保存按钮背景
		}
	};

}
