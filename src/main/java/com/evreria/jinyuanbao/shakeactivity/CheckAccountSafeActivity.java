/*
 * Runs an account check by SMS code, then shows either a bank payout form or an identity form,
 * depending on the jump_type extra. The phone number from the intent goes to getVerCode. The code
 * the server returns is stored in mVercode, and onClickRegist compares the user's entry against it
 * before sliding the chosen form into view, prefilled from values read from BoxApplication in
 * onCreate. Each form posts its own bind request, and replies come back through onSuccess or
 * onFailure, keyed by the MSG_ constants; a successful bind closes the screen. TextWatchers
 * recolour the action buttons as input reaches length thresholds, and the Handler drives the
 * 60-second resend countdown.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.BindPIDRequest;
import com.evreria.jinyuanbao.buisnessrequest.BindShoukuanRequest;
import com.evreria.jinyuanbao.buisnessrequest.CheckAccountCodeRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MyShouRu;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

/**
 * The activity is both the click listener and the request result listener, so it passes itself to
 * every request it posts.
 */
public class CheckAccountSafeActivity extends TranslateAnimationActivity implements View.OnClickListener,
		IRequestResultListener {
	private static final ILogger logger = LoggerFactory
			.getLogger("CheckAccountSafeActivity");
	private static final int MSG_REGIST = 1;
	/**
	 * Request codes like this one are handed to each request and echoed back to onSuccess and
	 * onFailure, which switch on them to tell replies apart.
	 */
	private static final int MSG_BIND_PID = 111;
	private static final int MSG_GET_VERCODE = 2;
	private static final int MSG_CHECK = 3;
	/**
	 * Largest number of characters the verification code field keeps; mTextWatcher trims anything
	 * beyond it.
	 */
	private static final int MAX_COUNT = 10;
	
	private static final int MSG_BIND_SHOUKUAN_INFO = 12;		//绑定收款信息
	public static final String PHONE = "phone";
	public static final String JUMP_TYPE = "jump_type";
	private static String SELECT_TYPE = "1";
	private TextView mTitle = null;
	EditText mAccount;
	EditText mPassword;
	EditText mVerifycode;
	View mGetCodeView;
	Button mRegist;
	Button mGetVerCode;
	Button mNext;
	View mFenGe;
	TextView mNotice;
	int lastFocustime = 0;
	boolean ischeck = false;
	String mVerifyPhone = "";
	/**
	 * Holds the code returned by the server; it stays null until the code request succeeds, so any
	 * entry fails the comparison in onClickRegist before then.
	 */
	String mVercode = null;
	/**
	 * Compared against "frist_make_collections", "collections" and "safe" to decide which form is
	 * shown.
	 */
	String intent_jump_type ="";	//从哪儿跳转的

	private View checkAccontView;
	private View makeCollectionsView;
	private View safeProtectView;

	private EditText kaihuren_name_edit;
	private TextView bank_name_edit;
	private EditText card_num_edit;
	private EditText again_card_name_edit;
	Button makeCollection_saveBtn;
	
	private EditText safe_protect_real_name_edit;
	private EditText safe_protect_identity_card_edit;
	private Button openSafeBtn;
	private BoxApplication boxApplication;
	
	Dialog mPopDialog;
	
	// 验证码倒计时，每秒更新一次按钮
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			try {
				// onClick sets remain to 60 and sends the first message at once, so the button
				// first shows 59 and is re-enabled when a later tick brings remain to 0, about 59
				// seconds later.
				--remain;
				if (remain > 0) {
					mGetVerCode.setText(remain + "秒后重新获取");
					mHandler.sendEmptyMessageDelayed(0, 1000);
					mGetVerCode.setEnabled(false);
					mGetVerCode.setBackgroundResource(R.drawable.account_next);
				} else {
					isGetingcode = false;
					mGetVerCode.setText("发送验证信息");
					// Clears any tick still queued so a finished countdown cannot run again.
					mHandler.removeMessages(0);
					mGetVerCode.setEnabled(true);
					mGetVerCode.setBackgroundResource(R.drawable.red_button);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Seconds left in the resend countdown; reset to 60 each time a code is requested.
	 */
	long remain = 60L;
	/**
	 * True while a countdown is running, so further clicks neither restart it nor send another
	 * request.
	 */
	private boolean isGetingcode = false;
	private boolean isBindAccount = false;
	
	private MyShouRu mMyShouRu;
	
	private static final int MSG_LOAD_SHOURU = 0x1e;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.check_account_activity);
		boxApplication = (BoxApplication) getApplication();
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("验证账号安全");
		
		findViewById(R.id.back).setOnClickListener(mBackListener1);

		skipTextView = (TextView) findViewById(R.id.regnotice_skip);
		// The phone number is masked for the hint text below and sent as the "mobile" parameter in
		// getVerCode.
		mVerifyPhone = getIntent().getStringExtra(PHONE);
		intent_jump_type = getIntent().getStringExtra(JUMP_TYPE);
		
		// Saved bank and identity details, used to prefill and lock fields once verification
		// passes.
		bankCardUserName = boxApplication.getBankCardUserName();
		bankNameStr = boxApplication.getBankName();
		bankCardNumStr =boxApplication.getBankCardNum();
		
		logger.v("intent_jump_type==============" + intent_jump_type);
		logger.v("bankCardUserName==============" + bankCardUserName);
		
		PID = boxApplication.getPID();
		p_name = boxApplication.getP_Name();
		getWay = boxApplication.getGetWay();
		
		// Shows the first four and last three characters; for an 11-character number, the middle
		// four are replaced by five asterisks.
		if (!TextUtils.isEmpty(mVerifyPhone)) {
			String phoneNum_start = mVerifyPhone.substring(0, 4);
			String phoneNum_end = mVerifyPhone.substring(
					mVerifyPhone.length() - 3, mVerifyPhone.length());
			skipTextView.setText("点击“发送验证信息”将发送到您手机"+phoneNum_start+"*****"+phoneNum_end+"\n以确保是本人操作，保护账号安全");
		} 
		mRegist = (Button) findViewById(R.id.regist);
		mRegist.setOnClickListener(this);
		mGetVerCode = (Button) findViewById(R.id.getvercode);
		mGetVerCode.setOnClickListener(this);
		mVerifycode = (EditText) findViewById(R.id.verifycode);
		mVerifycode.addTextChangedListener(mTextWatcher);
		// Sets the starting colour of the Next button from whatever is already in the code field.
		setLeftCount();
		
		//验证账号
		checkAccontView = findViewById(R.id.check_account_layout);
		//收款信息
		makeCollectionsView = findViewById(R.id.make_collections_layout);
		//安全保护
		safeProtectView = findViewById(R.id.safe_protect_layout);
		
		makeCollection_saveBtn = (Button) findViewById(R.id.make_collection_save);
		makeCollection_saveBtn.setOnClickListener(this);
		kaihuren_name_edit = (EditText) findViewById(R.id.kaihuren_name_edit);
		bank_name_edit = (TextView) findViewById(R.id.bank_name_edit);
		bank_name_edit.setOnClickListener(this);
		card_num_edit = (EditText) findViewById(R.id.card_num_edit);
		again_card_name_edit = (EditText) findViewById(R.id.again_card_name_edit);
		
		// The static selection type is reset on every creation, so a value from an earlier
		// instance does not carry over.
		SELECT_TYPE = "1";
		logger.v("intent_jump_type====" + intent_jump_type);
		// For a first-time payout setup, verification is skipped and the bank form is shown
		// directly.
		if (intent_jump_type.equals("frist_make_collections")) {//首次摇一摇收款
			mTitle.setText("收款信息");
			checkAccontView.setVisibility(View.GONE);
			makeCollectionsView.setVisibility(View.VISIBLE);
			safeProtectView.setVisibility(View.GONE);
		}
		
		card_num_edit.addTextChangedListener(mTextWatcher4);
		again_card_name_edit.addTextChangedListener(mTextWatcher2);
		// Gives the save and open-protection buttons their starting colours before any typing
		// happens.
		upDataCard();
		openSafeBtn = (Button) findViewById(R.id.open_safe_btn);
		openSafeBtn.setOnClickListener(this);
		safe_protect_real_name_edit = (EditText) findViewById(R.id.safe_protect_real_name_edit);
		safe_protect_identity_card_edit = (EditText) findViewById(R.id.safe_protect_identity_card_edit);
		safe_protect_identity_card_edit.addTextChangedListener(mTextWatcher3);
		upDataSafe();
	}

	private String kaihuUserName = "";
	private String bankName = "";
	private String bankCardNum = "";
	private String againBankCardNum = "";
	
	private String zhifubaoAccountName = "";
	private String zhifubaoShoukuanUserName = "";
	private String zhifubaoPhoneNum = "";
	
	private String bankCardUserName = "";
	private String bankNameStr = "";
	private String bankCardNumStr = "";
	
	private String PID = "";
	private String p_name = "";
	private String getWay = "";	//1为已绑，0为未绑
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getvercode:
			//重新获取验证码
			try {
				// Starting the countdown before the request means a fast failure reply in
				// onFailure can still stop it.
				if (!isGetingcode) {
					remain = 60L;
					isGetingcode = true;
					mHandler.sendEmptyMessage(0);
					getVerCode();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.regist:
			//下一步
			onClickRegist();
			break;
		case R.id.bank_name_edit:
			onClickBankName();
			break;
		case R.id.make_collection_save:
			//保存
			onClickSaveUserInfo();
			break;
		case R.id.open_safe_btn:
			//启用安全保护
			onClickOpenSafe();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the name and then the ID number, stopping at the first problem; only valid input
	 * reaches the confirmation dialog.
	 */
	private void onClickOpenSafe() {
		realName = safe_protect_real_name_edit.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			new TopPopMsgWindow(this).showPopMsg("请输入真实姓名",
					findViewById(R.id.titleroot));
		} else {
			identityCard = safe_protect_identity_card_edit.getText().toString().trim();
			if (TextUtils.isEmpty(identityCard)) {
				new TopPopMsgWindow(this).showPopMsg("请输入有效身份证号",
						findViewById(R.id.titleroot));
			} else if (identityCard.length() != 18) {
				new TopPopMsgWindow(this).showPopMsg(
						"您输入的身份证号有误", findViewById(R.id.titleroot));
			} else {
				//绑定	
					onKaiTongDialog();
			}
		}
	}

	/**
	 * Validates holder name, bank name, card number and the repeated card number in that order,
	 * showing only the first error.
	 */
	private void onClickSaveUserInfo() {
		kaihuUserName = kaihuren_name_edit.getText().toString().trim();
		if (TextUtils.isEmpty(kaihuUserName)) {
			new TopPopMsgWindow(this).showPopMsg("请输入开户人姓名",
					findViewById(R.id.titleroot));
		} else {
			bankName = bank_name_edit.getText().toString().trim();
			if (TextUtils.isEmpty(bankName)) {
				new TopPopMsgWindow(this).showPopMsg("请输入开户行全称",
						findViewById(R.id.titleroot));
			} else {
				bankCardNum = card_num_edit.getText().toString().trim();
				if (TextUtils.isEmpty(bankCardNum)) {
					new TopPopMsgWindow(this).showPopMsg("请输入银行卡号",
							findViewById(R.id.titleroot));
				} else if (bankCardNum.length() < 16){
					new TopPopMsgWindow(this).showPopMsg("请输入正确的银行卡号",
							findViewById(R.id.titleroot));
				} else {
					againBankCardNum = again_card_name_edit.getText().toString().trim();
					if (TextUtils.isEmpty(againBankCardNum)) {
						new TopPopMsgWindow(this).showPopMsg("请再次输入银行卡号",
								findViewById(R.id.titleroot));
					} else if(!againBankCardNum.equals(bankCardNum)) {
						new TopPopMsgWindow(this).showPopMsg("两次输入的银行卡号不相符",
								findViewById(R.id.titleroot));
					} else {
						// The progress bar is hidden again in onSuccess or onFailure when the bind
						// reply arrives.
						showProgressBar();
						bindShouKuanInfoReq();
					}
				}
			}
		}
	}

	/**
	 * Compares the raw entered text with the server code; the comparison is case-sensitive and
	 * untrimmed.
	 */
	private void onClickRegist() {
		String vercode = mVerifycode.getText().toString();
		if (TextUtils.isEmpty(vercode)) {
			new TopPopMsgWindow(this).showPopMsg("请输入验证码",
					findViewById(R.id.titleroot));
		} else if (!vercode.equals(mVercode)) {
			new TopPopMsgWindow(this).showPopMsg("您输入的验证码不正确",
					findViewById(R.id.titleroot));
		}  else {
			// Only "collections" and "safe" switch forms; any other jump type leaves the
			// verification view showing after a correct code.
			if (intent_jump_type.equals("collections")) {//从收款界面过来的
				mTitle.setText("收款信息");
				
				checkAccontView.setVisibility(View.GONE);
				safeProtectView.setVisibility(View.GONE);
				makeCollectionsView.setVisibility(View.VISIBLE);
				
				// Slides the verification panel out to the left while the form slides in from the
				// right.
				checkAccontView.setAnimation(hideViewAnimation());
				makeCollectionsView.setAnimation(showViewAnimation());
				
				showData();
			} else if (intent_jump_type.equals("safe")){//从安全保护界面过来的
				mTitle.setText("安全保护");
				checkAccontView.setVisibility(View.GONE);
				makeCollectionsView.setVisibility(View.GONE);
				safeProtectView.setVisibility(View.VISIBLE);
				
				checkAccontView.setAnimation(hideViewAnimation());
				safeProtectView.setAnimation(showViewAnimation());
				
				showSafeBindData();
			} 
		}
	}
	
	/**
	 * getWay "1" means the identity is already bound, per its field comment.
	 */
	private void showSafeBindData() {
		     
		if(getWay.equals("1")){
			logger.v("safe bind=====");
			// A bound identity is shown read-only and the open button is hidden, so it cannot be
			// submitted again.
			if (!(TextUtils.isEmpty(PID)) && !(TextUtils.isEmpty(p_name))) {
				safe_protect_real_name_edit.setText(p_name);
				safe_protect_identity_card_edit.setText(PID);
				
				safe_protect_real_name_edit.setFocusable(false);
				safe_protect_real_name_edit.setClickable(false);
				
				safe_protect_identity_card_edit.setFocusable(false);
				safe_protect_identity_card_edit.setClickable(false);
				
				openSafeBtn.setFocusable(false);
				openSafeBtn.setClickable(false);
				openSafeBtn.setVisibility(View.GONE);
			}
		} else {
			logger.v("safe no bind=====");
			// When nothing is bound, the real name is taken from the saved bank card holder and
			// locked, so both bindings use one name.
			if (!(TextUtils.isEmpty(bankCardUserName))) {
				safe_protect_real_name_edit.setText(bankCardUserName);
				safe_protect_real_name_edit.setFocusable(false);
				safe_protect_real_name_edit.setClickable(false);
			}
		}
	}

	/**
	 * The holder name is locked only when a saved one exists; the bank name and card numbers stay
	 * editable, and both card fields get the same saved number so they match.
	 */
	private void showData() {
		if (!(TextUtils.isEmpty(bankCardUserName))) {
			kaihuren_name_edit.setText(bankCardUserName);
			kaihuren_name_edit.setFocusable(false);
			kaihuren_name_edit.setClickable(false);
		}
		bank_name_edit.setText(bankNameStr);
		card_num_edit.setText(bankCardNumStr);
		again_card_name_edit.setText(bankCardNumStr);
	}

	/**
	 * The reply arrives in onSuccess as MSG_GET_VERCODE and fills mVercode.
	 */
	private void getVerCode() {
		RequestParams params = new RequestParams();
		params.put("mobile", mVerifyPhone);
		CheckAccountCodeRequest r = new CheckAccountCodeRequest(this, params,
				this, MSG_GET_VERCODE);
		HttpManager.getInstance().post(r);
	}
	
	/**
	 * Sends the name and ID captured in onClickOpenSafe; it is only called after the user confirms
	 * the dialog.
	 */
	private void bindingPID(){
		RequestParams params = new RequestParams();
		params.put("p_name", realName);
		params.put("PID", identityCard);
		BindPIDRequest r = new BindPIDRequest(this, params, this, MSG_BIND_PID);
		HttpManager.getInstance().post(r);
	}
	
	/**
	 * 绑定收款信息
	 */
	private void bindShouKuanInfoReq() {
		RequestParams params = new RequestParams();
		BindShoukuanRequest request = new BindShoukuanRequest(this, params, this, MSG_BIND_SHOUKUAN_INFO);
		
		
		params.put("card_name", kaihuUserName);//开户名
		params.put("bank_name", bankName);//银行名称
		params.put("card_num", bankCardNum);//银行账户
		
		params.put("alipaygetway", zhifubaoAccountName);//支付宝账号
		params.put("alipay_name", zhifubaoShoukuanUserName);//支付宝真实姓名
		params.put("alipay_mobile", zhifubaoPhoneNum);//支付宝绑定手机号
		// Marks the request as a binding, the same value getWay uses for "bound".
		params.put("getway", "1");//1为绑定
		
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_GET_VERCODE:
			// Stores the expected code; nothing is shown, and the countdown keeps running.
			mVercode = (String) result;
			break;
			
		case MSG_BIND_SHOUKUAN_INFO:
			hideProgressBar();
			String resultMsg = (String)result;
			Toast.makeText(this, resultMsg, Toast.LENGTH_LONG).show();
			Intent shoukuanIntent = new Intent();
			// Closes the screen after a successful bind, with a slide-to-the-right transition.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		case MSG_BIND_PID:
			hideProgressBar();
			String res = (String) result;
			Toast.makeText(this, res, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Bank names offered by the picker; the position chosen in the bottom dialog indexes straight
	 * into this array.
	 */
	String[] titles={"中国工商银行","招商银行","中国农业银行","中国建设银行","中国银行","中国民生银行","中国光大银行","交通银行","兴业银行","上海浦东发展银行","中国人民银行","华夏银行","深圳发展银行","国家开发银行","中国邮政储蓄银行","中国进出口银行","中国农业发展银行"};

	
	private void onClickBankName() {
		AppUtil.showPopBottomDialog(this, titles, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				bank_name_edit.setText(titles[pos]);
			}
		});
	}
	
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		if(error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}
		switch (msg) {
		case MSG_GET_VERCODE:
			try {
				// Ends the countdown early and restores the send button, so the user can retry at
				// once.
				isGetingcode = false;
				mGetVerCode.setText("发送验证信息");
				mHandler.removeMessages(0);
				mGetVerCode.setEnabled(true);
				mGetVerCode.setBackgroundResource(R.drawable.red_button);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MSG_CHECK:
			try {
				ischeck = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	// 限制验证码输入长度
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mVerifycode.getSelectionStart();
			editEnd = mVerifycode.getSelectionEnd();

			// Detaching the watcher stops setText below from calling this method again in a loop.
			mVerifycode.removeTextChangedListener(mTextWatcher);

			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			mVerifycode.setText(s);
			// Puts the cursor back at its position after the trimming.
			mVerifycode.setSelection(editStart);

			mVerifycode.addTextChangedListener(mTextWatcher);
			setLeftCount();

		}

	};
	
	private TextWatcher mTextWatcher4 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			card_num_edit.removeTextChangedListener(mTextWatcher4);
			card_num_edit.addTextChangedListener(mTextWatcher4);
			
			String cardNum = card_num_edit.getText().toString().trim();
			String againCardNum = again_card_name_edit.getText().toString().trim();
			if (!(TextUtils.isEmpty(cardNum))  && cardNum.length() > 15) {
				if (!(TextUtils.isEmpty(againCardNum)) && againCardNum.length() > 15) {
					makeCollection_saveBtn.setBackgroundResource(R.drawable.orange_btn);
				} else {
					makeCollection_saveBtn.setBackgroundResource(R.drawable.account_next);
				}
			} else {
				makeCollection_saveBtn.setBackgroundResource(R.drawable.account_next);
			}
		}
	};
	
	private TextWatcher mTextWatcher2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			again_card_name_edit.removeTextChangedListener(mTextWatcher2);
			again_card_name_edit.addTextChangedListener(mTextWatcher2);
			
			upDataCard();
		}

	};
	
	private TextWatcher mTextWatcher3 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			safe_protect_identity_card_edit.removeTextChangedListener(mTextWatcher3);
			safe_protect_identity_card_edit.addTextChangedListener(mTextWatcher3);
			
			upDataSafe();
		}

	};

	/**
	 * Counts plain characters, so MAX_COUNT limits characters rather than bytes.
	 */
	private long calculateLength(CharSequence c) {
		return c.length();
	}
	
	/**
	 * Turns the Next button orange once the trimmed code has six or more characters; it only
	 * changes colour and never blocks a click.
	 */
	private void setLeftCount() {
        String inputVCode = mVerifycode.getText().toString().trim();
        if (inputVCode.length() > 5) {
        	mRegist.setBackgroundResource(R.drawable.orange_btn);
		} else {
			mRegist.setBackgroundResource(R.drawable.account_next);
		}
    }
	
	/**
	 * Counts untrimmed characters in the code field.
	 */
	private long getInputCount() {
		return calculateLength(mVerifycode.getText().toString());
	}
	
	/**
	 * The save button turns orange only when both the card number and the repeated number are
	 * longer than 15 characters; the click is still validated separately.
	 */
	private void upDataCard() {
		String cardNum = card_num_edit.getText().toString().trim();
		String againCardNum = again_card_name_edit.getText().toString().trim();
		if (!(TextUtils.isEmpty(againCardNum)) && againCardNum.length() > 15) {
			if (!(TextUtils.isEmpty(cardNum)) && cardNum.length() > 15) {
				makeCollection_saveBtn.setBackgroundResource(R.drawable.orange_btn);
			} else {
				makeCollection_saveBtn.setBackgroundResource(R.drawable.account_next);
			}
		} else {
			makeCollection_saveBtn.setBackgroundResource(R.drawable.account_next);
		}
	}
	
	/**
	 * Orange needs an ID of 18 or more characters plus a non-empty name.
	 */
	private void upDataSafe() {
		String inputPID = safe_protect_identity_card_edit.getText().toString().trim();
		String inputName = safe_protect_real_name_edit.getText().toString().trim();
        if (inputPID.length() > 17) {
        	if (!(TextUtils.isEmpty(inputName))) {
        		openSafeBtn.setBackgroundResource(R.drawable.orange_btn);
			} else {
				openSafeBtn.setBackgroundResource(R.drawable.account_next);
			}
		} else {
			openSafeBtn.setBackgroundResource(R.drawable.account_next);
		}
	}
	
	private TextView skipTextView;
	/**
	 * Filled during validation in onClickOpenSafe and read later by bindingPID, once the dialog
	 * has been confirmed.
	 */
	private String realName = "";
	private String identityCard = "";
	
	/**
	 * 开通安全保护
	 */
	public void onKaiTongDialog() {
		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(this);
		builder.setDialogTitle(" 确认开启安全保护？");
		builder.setDialogMessage("保存后信息不可修改");
		CartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("确定", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showProgressBar();
				bindingPID();
			}
		});
		builder.setNegativeBut("取消", null);
		mDialog.show();
	}
	
	/**
	 * Slides a view in from one screen width to the right, over 500 ms.
	 */
	private TranslateAnimation showViewAnimation() {
		int screenWidth = AppUtil.getScreenWidth();
		TranslateAnimation mShowAction = new TranslateAnimation(screenWidth, 0,
				0, 0);
		mShowAction.setDuration(500);
		return mShowAction;
	}

	/**
	 * Slides a view out to the left by one screen width, over 500 ms.
	 */
	private TranslateAnimation hideViewAnimation() {
		int screenWidth = AppUtil.getScreenWidth();
		TranslateAnimation mHiddenAction = new TranslateAnimation(0,
				-screenWidth, 0, 0);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	@Override
	protected void onDestroy() {
		// Drops queued countdown ticks so the handler does not update the button after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
