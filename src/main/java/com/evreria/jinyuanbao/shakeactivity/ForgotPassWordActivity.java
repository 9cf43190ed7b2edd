/*
 * Runs a three-step password reset for a phone account: the user enters a phone number, types the
 * verification code, then sets a new password. The three steps are sections of one layout, swapped
 * by visibility with slide animations. Each step posts a request through HttpManager with this
 * activity as listener, and onSuccess and onFailure branch on the request code passed in. The
 * string returned by the code request is kept in mVercode and compared locally before the password
 * step opens. A Handler runs the 60-second resend countdown, and after a successful reset the shop
 * list in the response chooses the next screen.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.GetVerCodeRequest;
import com.evreria.jinyuanbao.buisnessrequest.User.LoginRequest;
import com.evreria.jinyuanbao.buisnessrequest.User.ResetPasswdRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.LoginShopInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForgotPassWordActivity extends TranslateAnimationActivity implements
		View.OnClickListener, IRequestResultListener, View.OnFocusChangeListener {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("ForgotPassWordActivity");

	private TextView mTitle = null;

	EditText mPhone;
	EditText mPassword, mPasswordag;
	Dialog mPopDialog;
	TextView mGetVerCode, jinyuanbaoServerText;
	Button phoneRegistBtn, vCodeCommitBtn, finishRegistBtn;

	/**
	 * Request codes given to each business request and passed back to onSuccess and onFailure, so
	 * one listener can tell which call finished.
	 */
	private final static int MSG_REGIST = 1;
	private final static int MSG_GET_VERCODE = 2;
	private final static int MSG_CHECK = 3;
	/**
	 * Each message is one countdown tick: it decrements remain and re-posts itself one second
	 * later until remain reaches 0, then restores the resend link.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			// The decrement comes before the check, so a countdown started at 60 first shows 59
			// and runs 59 ticks before the link is enabled again.
			remain--;
			if (remain > 0) {
				mGetVerCode.setText(remain + "秒后可重新发送");
				mHandler.sendEmptyMessageDelayed(0, 1000);
				mGetVerCode.setEnabled(false);
			} else {
				isGetingcode = false;
				mGetVerCode.setText("再次获取验证码");
				mGetVerCode.setTextColor(0xfff06e1e);
				// Clears any tick still queued so that an early stop, such as remain forced to 0
				// by onFailure, ends the chain.
				mHandler.removeMessages(0);
				mGetVerCode.setEnabled(true);
			}
		};
	};
	/**
	 * Seconds left in the resend countdown; reset to 60 before every countdown start and forced to
	 * 0 when the code request fails.
	 */
	long remain = 60;
	private boolean isGetingcode = false; // 是否正在获取验证码

	private boolean isBindAccount = false;
	/**
	 * True only for the request sent from the phone step, so that its success moves the screen to
	 * the code step; a resend clears it and the layout stays as it is.
	 */
	private boolean isFristSend = false;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password_activity);

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("找回密码");

		findViewById(R.id.back).setOnClickListener(mBackListener1);
		manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

		mGetVerCode = (TextView) findViewById(R.id.forgot_pass_vcode_yanzheng_status);
		mGetVerCode.setOnClickListener(this);

		mPhone = (EditText) findViewById(R.id.forgot_pass_phone_edit);

		phoneRegistBtn = (Button) findViewById(R.id.forgot_pass_regist_btn);
		vCodeCommitBtn = (Button) findViewById(R.id.forgot_pass_vcode_yanzheng_commit_btn);
		finishRegistBtn = (Button) findViewById(R.id.new_password_setting_over_btn);

		phoneRegistBtn.setOnClickListener(this);
		vCodeCommitBtn.setOnClickListener(this);
		finishRegistBtn.setOnClickListener(this);

		phoneRegistView = findViewById(R.id.forgot_pass_phone_layout);
		vCodeCommitView = findViewById(R.id.forgot_pass_vcode_yanzheng_layout);
		finishRegistView = findViewById(R.id.forgot_pass_password_setting_layout);

		inputVCode = (EditText) findViewById(R.id.forgot_pass_vcode_yanzheng_edit);
		passWordInput = (EditText) findViewById(R.id.new_password_setting_input);
		passWordAgainInput = (EditText) findViewById(R.id.new_password_setting_input_again);
		phoneShowText = (TextView) findViewById(R.id.forgot_passvcode_yanzheng_phone_text);

		phoneEditHint = (TextView) findViewById(R.id.forgot_pass_phone_hint_text);
		vCodeEditHint = (TextView) findViewById(R.id.forgot_pass_vcode_hint_text);
		passwSetHint = (TextView) findViewById(R.id.new_password_set_hint_text);
		passwAgainSetHint = (TextView) findViewById(R.id.new_password_again_set_hint_text);

		// Each input gets a text watcher for placeholder, label and button styling, and the same
		// focus listener for the label on focus changes.
		mPhone.addTextChangedListener(mTextWatcher);
		inputVCode.addTextChangedListener(mTextWatcher2);
		passWordInput.addTextChangedListener(mTextWatcher3);
		passWordAgainInput.addTextChangedListener(mTextWatcher4);

		mPhone.setOnFocusChangeListener(this);
		inputVCode.setOnFocusChangeListener(this);
		passWordInput.setOnFocusChangeListener(this);
		passWordAgainInput.setOnFocusChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_pass_regist_btn:
			phoneInputRegist();
			break;
		// A resend reuses mVerifyPhone from the first request, not the current phone field, and
		// starts the countdown at once without waiting for the response; onFailure stops it if the
		// request fails.
		case R.id.forgot_pass_vcode_yanzheng_status:
			// 获取验证码
			isFristSend = false;
			getVerCode(mVerifyPhone);
			remain = 60;
			isGetingcode = true;
			mHandler.sendEmptyMessage(0);
			break;
		case R.id.forgot_pass_vcode_yanzheng_commit_btn:
			vCodeCommit();
			break;
		case R.id.new_password_setting_over_btn:
			finishRegist();
			break;

		default:
			break;
		}
	}

	/**
	 * Validates the new password pair and only then posts the reset. An empty field and a short
	 * one get the same message; for example "abc12" is 5 characters and is rejected. Both values
	 * are compared after trimming.
	 */
	private void finishRegist() {
		String password = passWordInput.getText().toString().trim();
		String passwordAgain = passWordAgainInput.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			new TopPopMsgWindow(this).showPopMsg("请输入不小于6位密码",
					findViewById(R.id.titleroot));
		} else if (!TextUtils.isEmpty(password) && password.length() < 6) {
			new TopPopMsgWindow(this).showPopMsg("请输入不小于6位密码",
					findViewById(R.id.titleroot));
		} else if (!passwordAgain.equals(password)) {
			new TopPopMsgWindow(this).showPopMsg("两次密码不一致，请仔细核对",
					findViewById(R.id.titleroot));
		} else {
			// The request is asynchronous, so showing the progress bar after posting still covers
			// the wait; onSuccess or onFailure hides it.
			doRegist();
			showProgressBar();
		}
	}

	/**
	 * Set only when the typed code has matched the fetched one; doRegist sends it as reg_valid.
	 */
	String finalVCode = "";

	/**
	 * Checks the typed code against mVercode, the value returned by the code request. If no code
	 * has arrived yet, mVercode is null, equals returns false and the mismatch message shows.
	 */
	private void vCodeCommit() {
		String vCodeInput = inputVCode.getText().toString().trim();
		if (TextUtils.isEmpty(vCodeInput)) {
			new TopPopMsgWindow(this).showPopMsg("请输入验证码",
					findViewById(R.id.titleroot));
		} else if (!vCodeInput.equals(mVercode)) {
			new TopPopMsgWindow(this).showPopMsg("验证码不正确，请再次核对或重新获取验证码",
					findViewById(R.id.titleroot));
		} else {
			finalVCode = vCodeInput;
			vCodeCommitView.setVisibility(View.GONE);
			phoneRegistView.setVisibility(View.GONE);
			finishRegistView.setVisibility(View.VISIBLE);

			// Animations are attached after the visibility change, so the code section slides out
			// left while the password section slides in from the right.
			vCodeCommitView.setAnimation(hideViewAnimation());
			finishRegistView.setAnimation(showViewAnimation());
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputVCode.getWindowToken(), 0);
		}
	}

	/**
	 * Checks that the phone is present and passes AppUtil.checkPhone, then requests the first
	 * code. isFristSend is set before the request, so its success advances to the code step.
	 */
	private void phoneInputRegist() {
		String phone = mPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			new TopPopMsgWindow(this).showPopMsg("请输入手机号",
					findViewById(R.id.titleroot));
		} else if (!AppUtil.checkPhone(phone)) {
			new TopPopMsgWindow(this).showPopMsg("手机号不合法",
					findViewById(R.id.titleroot));
		} else {
			showProgressBar();

			isFristSend = true;
			hideInputMode();
			getVerCode(phone);
		}
	}

	/**
	 * Posts the reset with the phone and code used in the earlier steps and both trimmed password
	 * fields; the reply arrives in onSuccess or onFailure under MSG_REGIST.
	 */
	private void doRegist() {
		RequestParams params = new RequestParams();
		params.put("mobile", mVerifyPhone);
		params.put("reg_valid", finalVCode);
		params.put("password", passWordInput.getText().toString().trim());
		params.put("password2", passWordAgainInput.getText().toString().trim());

		ResetPasswdRequest r = new ResetPasswdRequest(this, params, this,
				MSG_REGIST);
		HttpManager.getInstance().post(r);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phonenumber
	 */
	private void getVerCode(String phonenumber) {
		// Records the number the code was requested for, so the display, a resend and the reset
		// all use it even if the phone field changes later.
		mVerifyPhone = phonenumber;
		RequestParams params = new RequestParams();
		params.put("mobile", phonenumber);
		params.put("reset", "1");
		GetVerCodeRequest r = new GetVerCodeRequest(this, params, this,
				MSG_GET_VERCODE);
		HttpManager.getInstance().post(r);
	}

	/**
	 * Runs on a successful request; each branch hides the progress bar first because the caller
	 * showed it before posting.
	 */
	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_REGIST:
			hideProgressBar();
			Toast.makeText(this, "密码重置成功", Toast.LENGTH_LONG).show();

			// Stores the new password as typed under the key pass_wd, then routes on the response
			// body.
			String pass = passWordInput.getText().toString();
			if (!TextUtils.isEmpty(pass)) {
				FileUtil.saveString(this, "pass_wd", pass);
			}
			jumpShopList((String) result);

			break;
		case MSG_GET_VERCODE:
			hideProgressBar();
			mVercode = (String) result;
			// Only the first send changes the layout and starts the countdown here. A resend
			// started its countdown already in onClick, so doing it again would restart the count.
			if (isFristSend) {
				phoneShowText.setText(mVerifyPhone);
				phoneRegistView.setVisibility(View.GONE);
				finishRegistView.setVisibility(View.GONE);
				vCodeCommitView.setVisibility(View.VISIBLE);

				phoneRegistView.setAnimation(hideViewAnimation());
				vCodeCommitView.setAnimation(showViewAnimation());

				remain = 60;
				isGetingcode = true;
				mHandler.sendEmptyMessage(0);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Parses the reset response and chooses the next screen from result.shopweb_lists. A null list
	 * opens MainActivity; more than one shop opens ShopListActivity with the whole response;
	 * exactly one shop saves its shopweb_id and micro_id and then opens MainActivity. A non-null
	 * empty list matches no branch, so this screen stays open.
	 */
	private void jumpShopList(String strresult) {
		try {
			JSONObject o = new JSONObject(strresult);
			String shoplist = o.optJSONObject("result").optString(
					"shopweb_lists");
			ArrayList<LoginShopInfo> list = LoginRequest
					.parseLoginShopList(shoplist);
			if (list == null) {
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (list.size() > 1) {
				Intent i = new Intent(this, ShopListActivity.class);
				i.putExtra("shop_list", strresult);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (list.size() == 1) {
				LoginShopInfo s = list.get(0);
				FileUtil.saveString(this, "shopweb_id", s.shopweb_id);
				FileUtil.saveString(this, "micro_id", s.micro_id);

				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	/**
	 * Hides the progress bar for every failed request and toasts the server message when there is
	 * one. For a code request it also ends the countdown and enables the link, so the user can
	 * retry at once.
	 */
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}
		switch (msg) {
		case MSG_GET_VERCODE:
			isGetingcode = false;
			mGetVerCode.setText("再次获取验证码");
			remain = 0;
			mHandler.removeMessages(0);
			mGetVerCode.setEnabled(true);
			break;
		case MSG_CHECK:
			ischeck = false;
			break;
		default:
			break;
		}
	}

	String mVerifyPhone = "";
	String mVercode = null;

	/**
	 * Slides a view in from one screen width to the right to its place over 500 ms.
	 */
	private TranslateAnimation showViewAnimation() {
		TranslateAnimation mShowAction = new TranslateAnimation(
				AppUtil.getScreenWidth(), 0.0f, 0, 0.0f);
		mShowAction.setDuration(500);
		return mShowAction;
	}

	/**
	 * Slides a view from its place one screen width to the left over 500 ms.
	 */
	private TranslateAnimation hideViewAnimation() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f,
				-AppUtil.getScreenWidth(), 0, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * Asks the input method to hide the keyboard, but only when the window's soft input mode is
	 * unspecified.
	 */
	private void hideInputMode() {
		boolean view = getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
		if (view) {
			((InputMethodManager) getApplicationContext().getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	int lastFocustime = 0;
	boolean ischeck = false;

	private TextView phoneEditHint;
	private TextView vCodeEditHint;
	EditText inputVCode;
	TextView phoneShowText;

	EditText passWordInput, passWordAgainInput;
	private TextView passwSetHint;
	private TextView passwAgainSetHint;
	View phoneRegistView, vCodeCommitView, finishRegistView;

	/**
	 * Swaps the placeholder for the label view above the field: an empty field shows the hint and
	 * hides the label, and any text hides the hint and shows the label.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 0) {
				mPhone.setHint("填写您注册的手机号");
				phoneEditHint.setVisibility(View.GONE);
			} else {
				mPhone.setHint("");
				phoneEditHint.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Removing and re-adding the watcher inside its own callback leaves exactly one
			// registration of it on the field.
			mPhone.removeTextChangedListener(mTextWatcher);
			mPhone.addTextChangedListener(mTextWatcher);
			setLeftCount();
			mPhone.setPadding(48, 0, 0, 0);

		}
	};

	private TextWatcher mTextWatcher2 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 0) {
				inputVCode.setHint("请输入验证码");
				vCodeEditHint.setVisibility(View.GONE);
			} else {
				inputVCode.setHint("");
				vCodeEditHint.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			inputVCode.removeTextChangedListener(mTextWatcher2);
			inputVCode.addTextChangedListener(mTextWatcher2);
			setLeftCount2();
			inputVCode.setPadding(48, 0, 0, 0);

		}
	};

	private TextWatcher mTextWatcher3 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 0) {
				passWordInput.setHint("请设置新密码");
				passwSetHint.setVisibility(View.GONE);
			} else {
				passWordInput.setHint("");
				passwSetHint.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			passWordInput.removeTextChangedListener(mTextWatcher3);
			passWordInput.addTextChangedListener(mTextWatcher3);
			setLeftCount3();
			passWordInput.setPadding(48, 0, 0, 0);

		}
	};

	private TextWatcher mTextWatcher4 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 0) {
				passWordAgainInput.setHint("再次输入密码");
				passwAgainSetHint.setVisibility(View.GONE);
			} else {
				passWordAgainInput.setHint("");
				passwAgainSetHint.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			passWordAgainInput.removeTextChangedListener(mTextWatcher4);
			passWordAgainInput.addTextChangedListener(mTextWatcher4);
			setLeftCount4();
			passWordAgainInput.setPadding(48, 0, 0, 0);

		}
	};

	/**
	 * Styles the phone button as active only when the trimmed number has exactly 11 characters. A
	 * 10-digit entry stays normal. The click still validates with AppUtil.checkPhone, so this is
	 * only a visual cue.
	 */
	private void setLeftCount() {
		String phoneNum = mPhone.getText().toString().trim();
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
			phoneRegistBtn
					.setBackgroundResource(R.drawable.round_btn_background_focus);
		} else {
			phoneRegistBtn
					.setBackgroundResource(R.drawable.round_btn_background_normal);
		}
		// The field background follows whether it has text, and padding is set again after each
		// background change.
		if (!TextUtils.isEmpty(phoneNum)) {
			mPhone.setPadding(48, 0, 0, 0);
			mPhone.setBackgroundResource(R.drawable.round_input_background_focus);
		} else {
			mPhone.setPadding(48, 0, 0, 0);
			mPhone.setBackgroundResource(R.drawable.round_input_background_normal);
		}
	}

	/**
	 * Same rule for the code step: the commit button is styled active at exactly 6 characters, and
	 * the field background follows whether it has text.
	 */
	private void setLeftCount2() {
		String vCode = inputVCode.getText().toString().trim();
		if (!TextUtils.isEmpty(vCode) && vCode.length() == 6) {
			vCodeCommitBtn
					.setBackgroundResource(R.drawable.round_btn_background_focus);
		} else {
			vCodeCommitBtn
					.setBackgroundResource(R.drawable.round_btn_background_normal);
		}
		if (!TextUtils.isEmpty(vCode)) {
			inputVCode.setPadding(48, 0, 0, 0);
			inputVCode.setBackgroundResource(R.drawable.round_input_background_focus);
		} else {
			inputVCode.setPadding(48, 0, 0, 0);
			inputVCode.setBackgroundResource(R.drawable.round_input_background_normal);
		}
	}

	/**
	 * The finish button is styled active only when both password fields have at least 6 trimmed
	 * characters. setLeftCount4 applies the same test with the fields swapped, so a change to
	 * either field re-evaluates the button.
	 */
	private void setLeftCount3() {
		String password1 = passWordInput.getText().toString().trim();
		String password2 = passWordAgainInput.getText().toString().trim();
		if (!TextUtils.isEmpty(password1) && password1.length() >= 6) {
			if (!TextUtils.isEmpty(password2) && password2.length() >= 6) {
				finishRegistBtn
						.setBackgroundResource(R.drawable.round_btn_background_focus);
			} else {
				finishRegistBtn
						.setBackgroundResource(R.drawable.round_btn_background_normal);
			}
		} else {
			finishRegistBtn
					.setBackgroundResource(R.drawable.round_btn_background_normal);
		}
		if (!TextUtils.isEmpty(password1)) {
			passWordInput.setPadding(48, 0, 0, 0);
			passWordInput.setBackgroundResource(R.drawable.round_input_background_focus);
		} else {
			passWordInput.setPadding(48, 0, 0, 0);
			passWordInput.setBackgroundResource(R.drawable.round_input_background_normal);
		}
	}

	/**
	 * Mirror of setLeftCount3 for the confirmation field; only the field background it restyles
	 * differs.
	 */
	private void setLeftCount4() {
		String password1 = passWordInput.getText().toString().trim();
		String password2 = passWordAgainInput.getText().toString().trim();
		if (!TextUtils.isEmpty(password2) && password2.length() >= 6) {
			if (!TextUtils.isEmpty(password1) && password1.length() >= 6) {
				finishRegistBtn
						.setBackgroundResource(R.drawable.round_btn_background_focus);
			} else {
				finishRegistBtn
						.setBackgroundResource(R.drawable.round_btn_background_normal);
			}
		} else {
			finishRegistBtn
					.setBackgroundResource(R.drawable.round_btn_background_normal);
		}
		if (!TextUtils.isEmpty(password2)) {
			passWordAgainInput.setPadding(48, 0, 0, 0);
			passWordAgainInput.setBackgroundResource(R.drawable.round_input_background_focus);
		} else {
			passWordAgainInput.setPadding(48, 0, 0, 0);
			passWordAgainInput.setBackgroundResource(R.drawable.round_input_background_normal);
		}
	}

	/**
	 * Focus shows the label even on an empty field and clears the placeholder. Losing focus on an
	 * empty field restores a placeholder and hides the label. These placeholder strings differ
	 * from the ones the text watchers set, so the text seen depends on which event ran last.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.forgot_pass_phone_edit:
			if (hasFocus) {
				logger.v("=手机号=获取焦点=========");
				if (mPhone.getText().toString().trim().length() == 0) {
					mPhone.setHint("");
					phoneEditHint.setVisibility(View.VISIBLE);
				}

			} else {
				if (mPhone.getText().toString().trim().length() == 0) {
					mPhone.setHint("填写您的手机号");
					phoneEditHint.setVisibility(View.GONE);
				} else {
					mPhone.setHint("");
					phoneEditHint.setVisibility(View.VISIBLE);
				}

			}
			break;
		case R.id.forgot_pass_vcode_yanzheng_edit:
			if (hasFocus) {
				logger.v("=验证码=获取焦点=========");
				if (inputVCode.getText().toString().trim().length() == 0) {
					inputVCode.setHint("");
					vCodeEditHint.setVisibility(View.VISIBLE);
				}
			} else {
				if (inputVCode.getText().toString().trim().length() == 0) {
					inputVCode.setHint("请输入验证码");
					vCodeEditHint.setVisibility(View.GONE);
				} else {
					inputVCode.setHint("");
					vCodeEditHint.setVisibility(View.VISIBLE);
				}

			}
			break;
		case R.id.new_password_setting_input:
			if (hasFocus) {
				logger.v("=密码1=获取焦点=========");
				if (passWordInput.getText().toString().trim().length() == 0) {
					passWordInput.setHint("");
					passwSetHint.setVisibility(View.VISIBLE);
				}
			} else {
				if (passWordInput.getText().toString().trim().length() == 0) {
					passWordInput.setHint("请设置密码");
					passwSetHint.setVisibility(View.GONE);
				} else {
					passWordInput.setHint("");
					passwSetHint.setVisibility(View.VISIBLE);
				}

			}
			break;
		case R.id.new_password_setting_input_again:
			if (hasFocus) {
				logger.v("=密码2=获取焦点=========");
				if (passWordAgainInput.getText().toString().trim().length() == 0) {
					passWordAgainInput.setHint("");
					passwAgainSetHint.setVisibility(View.VISIBLE);
				}
			} else {
				if (passWordAgainInput.getText().toString().trim().length() == 0) {
					passWordAgainInput.setHint("请再次输入密码");
					passwAgainSetHint.setVisibility(View.GONE);
				} else {
					passWordAgainInput.setHint("");
					passwAgainSetHint.setVisibility(View.VISIBLE);
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * A touch that reaches the activity, meaning no child view consumed it, hides the keyboard for
	 * the focused view, which lets a tap on empty space dismiss it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}// 隐藏键盘内容
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Drops any queued countdown tick so the handler does not update views after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
