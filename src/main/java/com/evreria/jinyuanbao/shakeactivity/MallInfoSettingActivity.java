/*
 * Edits one of three shop settings, chosen by the string extra under MALL_SETTING_TYPE: pay mode,
 * contact WeChat and phone, or the SMS reminder phone. onCreate reads the current values from the
 * intent, shows only the matching panel and fills it in, while onClick turns the two pay-mode
 * flags on and off. Leaving through the back key's save dialog or the back view runs clickBack.
 * clickBack compares the edited values with the received ones and either finishes at once or posts
 * a MallUpdateRequest. Every upload path first sets ShopFragment.back_isRefresh. onSuccess or
 * onFailure then hides the progress bar and closes the screen.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.loopj.android.http.RequestParams;

public class MallInfoSettingActivity extends TranslateAnimationActivity implements OnClickListener, IRequestResultListener {
	private static final IJYBLog logger = JYBLogFactory.getLogger("MallInfoSettingActivity");
	/**
	 * Intent extra keys the caller fills with the current values; the value under
	 * MALL_SETTING_TYPE must equal one of PAY_MODE, LIANXI_MALL or SMS_REMIND for a panel to be
	 * shown and for clickBack to save anything.
	 */
	public static String MALL_SETTING_TYPE = "mall_setting_type";
	public static String PAYMODE_CONTENT = "paymode_content";// 支付方式的value
	public static String LIANXI_CONTENT_WCHAT = "lianxi_content_wchat";// 联系微信的内容
	public static String LIANXI_CONTENT_TEL = "lianxi_content_tel";// 联系电话
	public static String REMIND_CONTENT = "remind_content";// 短信提醒
	public static String YUNFEI_CONTENT_FARE = "yunfei_content_fare";
	public static String YUNFEI_CONTENT_STARTFARE = "yunfei_content_startfare";
	public static String YUNFEI_ISFREE = "yunfei_isfree";
	/**
	 * Request code passed to MallUpdateRequest and matched in onSuccess to recognise this screen's
	 * update.
	 */
	private static final int UPDATE_MALL_UPDATE = 11;

	private TextView titleView;
	private View payModeView;// 支付方式的布局
	private View lianxiMallView;// 联系商铺的布局
	private View orderRemindView;// 短信提醒的布局
	/**
	 * Replaced in onCreate by the intent's setting type; clickBack branches on it again to decide
	 * which fields to upload.
	 */
	private String FROM_TYPE = "from_type";// 区别各个功能
	private String PAY_MODE = "pay_mode";
	private String LIANXI_MALL = "lianxi_mall";
	private String SMS_REMIND = "sms_remind";
	private InputMethodManager manager = null;

	private View payMode_herePayView;// 支付方式：在线支付的布局
	private View payMode_deliveryView;// 支付方式：货到付款的布局
	private ImageView selectHerePay;// 是否选取在线支付
	private ImageView selectDelivery;// 货到付款
	/**
	 * Check states of the two pay modes. Online pay starts selected to match the icon set in
	 * onCreate, and both may be on at once.
	 */
	private boolean select_HerePay = true;
	private boolean select_Delivery = false;
	private String paymodeStr = "";// 支付方式string类型
	private String yunfeiFare = "";// 运费
	private String yunfeiStartFare = "";// 满免运费
	private EditText yunfeiFareET;// 运费
	private EditText yunfeiStartFareET;// 满免运费

	private EditText lianxiWchatET;// 联系微信
	private EditText lianxiTelET;// 联系电话
	private EditText remindPhoneET;// 短信提醒手机号

	/**
	 * Values as received from the intent, kept unchanged so clickBack can tell whether anything
	 * was edited; each is null when its extra is absent.
	 */
	private String lianxiWchat = "";// 联系微信DB
	private String lianxiTel = "";// 联系电话DB
	private String remindPhone = "";// 短信提醒
	private String yunfei_isfree = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_info_setting_activity);
		findViewById(R.id.back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		payModeView = findViewById(R.id.mall_info_setting_paymode_layout);
		lianxiMallView = findViewById(R.id.mall_info_setting_lianxi_layout);
		orderRemindView = findViewById(R.id.mall_info_setting_phone_layout);

		payMode_herePayView = findViewById(R.id.paymode_here_pay_layout);
		payMode_deliveryView = findViewById(R.id.paymode_cash_on_delivery_layout);
		payMode_herePayView.setOnClickListener(this);
		payMode_deliveryView.setOnClickListener(this);
		selectHerePay = (ImageView) findViewById(R.id.paymode_herepay_select_iv);
		selectHerePay.setImageResource(R.drawable.botch_product_select_click);
		selectDelivery = (ImageView) findViewById(R.id.paymode_cashondelivery_select_iv);

		yunfeiFareET = (EditText) findViewById(R.id.yunfei_setting_edittext);
		yunfeiStartFareET = (EditText) findViewById(R.id.full_relief_setting_edittext);

		lianxiWchatET = (EditText) findViewById(R.id.lianxi_wchat_setting_edittext);
		lianxiTelET = (EditText) findViewById(R.id.lianxi_phone_setting_edittext);
		remindPhoneET = (EditText) findViewById(R.id.remind_phone_setting_edittext);

		paymodeStr = getIntent().getStringExtra(PAYMODE_CONTENT);
		lianxiWchat = getIntent().getStringExtra(LIANXI_CONTENT_WCHAT);
		lianxiTel = getIntent().getStringExtra(LIANXI_CONTENT_TEL);
		remindPhone = getIntent().getStringExtra(REMIND_CONTENT);

		logger.v("lianxiWchat=======" + lianxiWchat);
		logger.v("lianxiTel=======" + lianxiTel);
		logger.v("remindPhone=======" + remindPhone);

		FROM_TYPE = getIntent().getStringExtra(MALL_SETTING_TYPE);
		// Each branch shows one panel and hides the other two; a type matching none of them leaves
		// the layout's own visibility and no title.
		if (FROM_TYPE.equals(PAY_MODE)) {// 支付方式
			titleView.setText("支付方式");
			payModeView.setVisibility(View.VISIBLE);
			lianxiMallView.setVisibility(View.GONE);
			orderRemindView.setVisibility(View.GONE);
			logger.v("paymodeStr=======" + paymodeStr);
			// Maps the stored label back to the flags: online pay alone, cash on delivery alone,
			// or both labels joined by the enumeration comma. Any other text keeps the defaults,
			// online on and delivery off.
			if (!TextUtils.isEmpty(paymodeStr)) {
				if (paymodeStr.equals("在线支付")) {
					selectHerePay.setImageResource(R.drawable.botch_product_select_click);
					selectDelivery.setImageResource(R.drawable.botch_product_select_nomal);
					select_HerePay = true;
					select_Delivery = false;
				} else if (paymodeStr.equals("货到付款")) {
					selectDelivery.setImageResource(R.drawable.botch_product_select_click);
					selectHerePay.setImageResource(R.drawable.botch_product_select_nomal);
					select_Delivery = true;
					select_HerePay = false;
				} else if (paymodeStr.equals("在线支付、货到付款")) {
					selectHerePay.setImageResource(R.drawable.botch_product_select_click);
					selectDelivery.setImageResource(R.drawable.botch_product_select_click);
					select_Delivery = true;
					select_HerePay = true;
				}
			}
		} else {
			if (FROM_TYPE.equals(LIANXI_MALL)) {// 联系商铺
				titleView.setText("联系店铺");
				payModeView.setVisibility(View.GONE);
				lianxiMallView.setVisibility(View.VISIBLE);
				orderRemindView.setVisibility(View.GONE);
				// The literal text "null" is treated like no value, so a missing contact shows as
				// an empty field rather than that word.
				if (!TextUtils.isEmpty(lianxiWchat) && !lianxiWchat.equals("null"))
					lianxiWchatET.setText(lianxiWchat.trim());
				if (!TextUtils.isEmpty(lianxiTel) && !lianxiTel.equals("null"))
					lianxiTelET.setText(lianxiTel.trim());

			} else {
				if (FROM_TYPE.equals(SMS_REMIND)) {// 订单提醒
					titleView.setText("短信提醒");
					payModeView.setVisibility(View.GONE);
					lianxiMallView.setVisibility(View.GONE);
					orderRemindView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(remindPhone) && !remindPhone.equals("null"))
						remindPhoneET.setText(remindPhone);
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		// Back runs the same save path as the dialog's save button. Each pay-mode row flips only
		// its own flag and icon, so the user can end with none, one or both selected.
		switch (v.getId()) {
			case R.id.back:
				clickBack();
				break;
			case R.id.paymode_here_pay_layout:
				if (select_HerePay) {
					selectHerePay.setImageResource(R.drawable.botch_product_select_nomal);
					select_HerePay = false;
				} else {
					selectHerePay.setImageResource(R.drawable.botch_product_select_click);
					select_HerePay = true;
				}
				break;
			case R.id.paymode_cash_on_delivery_layout:
				if (select_Delivery) {
					selectDelivery.setImageResource(R.drawable.botch_product_select_nomal);
					select_Delivery = false;
				} else {
					selectDelivery.setImageResource(R.drawable.botch_product_select_click);
					select_Delivery = true;
				}
				break;
		}
	}

	/**
	 * Saves the current panel if it changed, otherwise just closes. A path that uploads keeps the
	 * activity open, shows progress and waits for onSuccess or onFailure to finish it; validation
	 * failures leave it open with a toast.
	 */
	private void clickBack() {
		if (FROM_TYPE.equals(PAY_MODE)) {// 支付方式
			logger.v("select_HerePay==" + select_HerePay);
			logger.v("select_Delivery==" + select_Delivery);
			// The flags select pay-way code 1 (online only), 2 (delivery only) or 3 (both); with
			// neither chosen nothing is sent. The code is uploaded only when its label differs
			// from the incoming paymodeStr, e.g. an incoming online-only label with both flags on
			// sends 3.
			if (!select_HerePay && !select_Delivery) {
				Toast.makeText(MallInfoSettingActivity.this, "请选择一种支付方式哦", Toast.LENGTH_LONG).show();
			} else if (select_HerePay && !select_Delivery) {
				logger.v("===select_= 在线支付=");
				String final_payModeType = "在线支付";
				if (!final_payModeType.equals(paymodeStr)) {
					ShopFragment.back_isRefresh = true;
					showProgressBar();
					updateMallDate("paywaytype", "1", null, null);
				} else {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			} else if (!select_HerePay && select_Delivery) {
				logger.v("===select_= 货到付款=");
				String final_payModeType = "货到付款";
				if (!final_payModeType.equals(paymodeStr)) {
					ShopFragment.back_isRefresh = true;
					showProgressBar();
					updateMallDate("paywaytype", "2", null, null);
				} else {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			} else if (select_HerePay && select_Delivery) {
				logger.v("===select_= 在线支付 + 货到付款=");
				String final_payModeType = "在线支付、货到付款";
				if (!final_payModeType.equals(paymodeStr)) {
					ShopFragment.back_isRefresh = true;
					showProgressBar();
					updateMallDate("paywaytype", "3", null, null);
				} else {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}

		} else {
			if (FROM_TYPE.equals(LIANXI_MALL)) {// 联系商铺

				// Blank fields become empty strings and are compared with the raw intent values,
				// so a null or literal "null" incoming value does not match an empty field and
				// leads to an upload.
				String lianxi_whcat = lianxiWchatET.getText().toString().trim();
				String lianxi_tel = lianxiTelET.getText().toString().trim();
				if (TextUtils.isEmpty(lianxi_whcat))
					lianxi_whcat = "";
				if (TextUtils.isEmpty(lianxi_tel))
					lianxi_tel = "";
				if (lianxi_whcat.equals(lianxiWchat) && lianxi_tel.equals(lianxiTel)) {
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					ShopFragment.back_isRefresh = true;
					showProgressBar();
					// Both contact fields go in one request, even when only one of them changed.
					updateMallDate("wchat_num", lianxi_whcat, "service_tel", lianxi_tel);
				}
			} else if (FROM_TYPE.equals(SMS_REMIND)) {// 短信提醒
				// The number must pass AppUtil.checkPhone and be non-empty to go further; an
				// unchanged number closes the screen without a request.
				String phone = remindPhoneET.getText().toString().trim();
				if (!AppUtil.checkPhone(phone)) {
					Toast.makeText(MallInfoSettingActivity.this, "请输入有效的手机号", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(phone)) {
					Toast.makeText(MallInfoSettingActivity.this, "请输入接收短信的手机号，以免错过订单", Toast.LENGTH_LONG).show();
				} else {
					if (!phone.equals(remindPhone)) {
						ShopFragment.back_isRefresh = true;
						showProgressBar();
						updateMallDate("phone", phone, null, null);
					} else {
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				}
			}
		}
	}

	/**
	 * 更新店铺数据
	 */
	private void updateMallDate(String upParams, String value, String upParams2, String value2) {
		// Builds one MallUpdateRequest with this screen's request code and posts it through the
		// shared HttpManager; callers that set a single field pass null for the second name and
		// value.
		RequestParams params = new RequestParams();
		MallUpdateRequest request = new MallUpdateRequest(this, params, this, UPDATE_MALL_UPDATE);
		params.put(upParams, value);
		params.put(upParams2, value2);
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		// Only the UPDATE_MALL_UPDATE code closes the screen; the result object is not examined.
		switch (msg) {
			case UPDATE_MALL_UPDATE:
				hideProgressBar();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// Shows the server's message when there is one, else a generic busy message, and closes
		// the screen in both cases, so a retry means reopening it.
		hideProgressBar();
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(MallInfoSettingActivity.this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(MallInfoSettingActivity.this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 是否保存修改过的弹窗
	 */
	public void isBackSaveDialog() {
		// Save reruns clickBack, which may close the screen, upload, or leave it open with a
		// validation toast; Cancel closes the dialog and the screen without saving.
		final JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(this);
		builder.setDialogTitle("是否保存此页内容");
		builder.setDialogMessage(null);

		final JinyuanbaoAlertDialog mDialog = builder.create(false);

		builder.setPositiveBut("保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack();
			}
		});

		builder.setNegativeBut("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		mDialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press (repeat count 0) opens the save dialog and consumes the event;
		// key repeats and other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			isBackSaveDialog();// 是否保存修改过的弹窗
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 点击空白位置 隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches no view consumed, so a press on empty space
		// hides the keyboard of whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
