/*
 * Drives a two-flow account screen: phone registration and password recovery, chosen by the
 * FROM_WHERE_TYPE intent extra and shown by swapping four layout panels in one activity.
 * Registration posts phone and password, stores the verification code the server returns, then
 * compares the user's typed code to it locally before posting the final registration. Recovery
 * posts the phone with reset=1, checks the typed code the same way, then posts the new password
 * twice. Both flows end in jumpShopList, which saves the returned shop data and opens
 * MainActivity. mRegPhone, mRegPasswd, mRegValidCode, mCurrentStep and the countdown fields carry
 * state between these steps.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.buisnessrequest.User.LoginRequest;
import com.evreria.jinyuanbao.buisnessrequest.User.RegistRequest;
import com.evreria.jinyuanbao.buisnessrequest.User.RegistValidRequest;
import com.evreria.jinyuanbao.buisnessrequest.User.ResetPasswdRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.LoginShopInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.ClearEditText;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Acts as its own click listener and as the result listener for every request it posts, so every
 * server reply arrives in onSuccess or onFailure keyed by the MSG_ code the request was built
 * with.
 */
public class RegistActivity extends TranslateAnimationActivity implements View.OnClickListener,
        IRequestResultListener, View.OnFocusChangeListener {
    private static final IJYBLog logger = JYBLogFactory.getLogger("RegistActivity");
    /**
     * Registration steps and the RESET_PD_ steps share the values 1 to 3, so mCurrentStep can hold
     * either kind, and onPressBack can step back by subtracting one and finish when the value is
     * 1.
     */
    private static final int REGIST_STEP_1 = 1;
    private static final int REGIST_STEP_2 = 2;

    /**
     * Request codes handed to each business request and echoed back as the msg argument of
     * onSuccess, where the switch uses them to route the result.
     */
    private static final int MSG_REGIST_STEP1 = 1;
    private static final int MSG_REGIST_STEP2 = 2;
    private static final int MSG_RESET_PASSWD_STEP1 = 3;
    private static final int MSG_RESET_PASSWD_STEP2 = 4;

    /**
     * Intent extra key; its value must be TYPE_REGIST or TYPE_FIND_PASSWORD, since onCreate,
     * onClick and showView only branch on those two strings.
     */
    public static final String FROM_WHERE_TYPE = "from_where_type";
    public static final String TYPE_REGIST = "type_regist";
    public static final String TYPE_FIND_PASSWORD = "type_find_password";
    private String registType = "";

    private static final int RESET_PD_STEP_1 = 1;
    private static final int RESET_PD_STEP_2 = 2;
    private static final int RESET_PD_STEP_3 = 3;

    private View phonePasswordView;
    private View vcodeView;
    private View accountPhoneView;
    private View setNewPassView;
    private ClearEditText mPhoneEditText;// 手机号码输入框
    private ClearEditText mPasswordEditText;// 密码输入框
    private ClearEditText mVCodeEditText;
    private ClearEditText mAccountPhoneEditText;
    private ClearEditText mNewPassEditText;
    private ClearEditText mAgainPassEditText;

    private Button registBtn;
    private Button registFinishBtn;
    private Button accountPhoneNextBtn;
    private Button setNewPassFinishBtn;
    private TextView mSendPhoneNumner;

    private TextView mRegetVerCode;
    /**
     * Phone number of the current attempt, taken from whichever flow's input started it and reused
     * in every later request and in the saved account.
     */
    private String mRegPhone;
    private String mRegPasswd;
    private String mRegPasswdAgain;
    /**
     * Verification code returned by the server's first-step reply; typed codes are compared
     * against this string on the device, and it is sent back as reg_valid in the final request.
     */
    private String mRegValidCode;

    private TextView titleTextView;
    /**
     * Seconds left before the resend link is re-enabled; reset to 60 each time a countdown starts.
     */
    long remain = 60;
    /**
     * True while a countdown runs; onSuccess uses it to tell a resend (toast only) from the first
     * send (switch panel and start countdown).
     */
    private boolean isGetingcode = false;
    private int mCurrentStep = REGIST_STEP_1;

    // 验证码重发倒计时，每秒一次
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each message decrements remain and, while it is still positive, schedules the next
            // message one second later. Starting at 60, the first message is sent immediately and
            // shows 59, so the link re-enables about 59 seconds after the tap, when remain reaches
            // 0 and stopHandler runs.
            try {
                remain--;
                if (remain > 0) {
                    mRegetVerCode.setText(remain + "秒后可重发");
                    mRegetVerCode.setEnabled(false);
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    mRegetVerCode.setTextColor(0xFF555555);
                } else {
                    stopHandler();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, otherwise requesting the window feature fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regist_account_activity_new);
        findViewById(R.id.back).setOnClickListener(this);

        registType = this.getIntent().getStringExtra(FROM_WHERE_TYPE);

        titleTextView = (TextView) findViewById(R.id.title);
        mSendPhoneNumner = (TextView) findViewById(R.id.vcode_yanzheng_phone_text);
        mRegetVerCode = (TextView) findViewById(R.id.vcode_yanzheng_status);
        mRegetVerCode.setOnClickListener(this);
        findViewById(R.id.jinyuanbao_service_agreement_text).setOnClickListener(this);

        phonePasswordView = findViewById(R.id.phone_edit_layout);
        vcodeView = findViewById(R.id.vcode_yanzheng_layout);
        accountPhoneView = findViewById(R.id.password_find_setphone_layout);
        setNewPassView = findViewById(R.id.password_setting_layout);

        registBtn = (Button) findViewById(R.id.phone_edit_regist_btn);
        registBtn.setOnClickListener(this);
        // All four action buttons start disabled; mTextWatcher enables each one once its panel's
        // inputs pass the length checks.
        registBtn.setEnabled(false);

        registFinishBtn = (Button) findViewById(R.id.vcode_yanzheng_commit_btn);
        registFinishBtn.setOnClickListener(this);
        registFinishBtn.setEnabled(false);

        accountPhoneNextBtn = (Button) findViewById(R.id.input_account_phone_nextbtn);
        accountPhoneNextBtn.setOnClickListener(this);
        accountPhoneNextBtn.setEnabled(false);

        setNewPassFinishBtn = (Button) findViewById(R.id.password_setting_over_btn);
        setNewPassFinishBtn.setOnClickListener(this);
        setNewPassFinishBtn.setEnabled(false);

        mPhoneEditText = (ClearEditText) findViewById(R.id.regist_phone);
        mPasswordEditText = (ClearEditText) findViewById(R.id.regist_password);
        mVCodeEditText = (ClearEditText) findViewById(R.id.vcode_yanzheng);
        mAccountPhoneEditText = (ClearEditText) findViewById(R.id.input_account_phone);
        mNewPassEditText = (ClearEditText) findViewById(R.id.password_setting_input);
        mAgainPassEditText = (ClearEditText) findViewById(R.id.password_setting_input_again);
        mAccountPhoneEditText.setOnClickListener(this);

        // Each watcher knows its own field, so afterTextChanged only updates the button of the
        // panel that field belongs to.
        mPhoneEditText.addTextChangedListener(new mTextWatcher(mPhoneEditText));
        mPasswordEditText.addTextChangedListener(new mTextWatcher(mPasswordEditText));
        mVCodeEditText.addTextChangedListener(new mTextWatcher(mVCodeEditText));
        mAccountPhoneEditText.addTextChangedListener(new mTextWatcher(mAccountPhoneEditText));
        mNewPassEditText.addTextChangedListener(new mTextWatcher(mNewPassEditText));
        mAgainPassEditText.addTextChangedListener(new mTextWatcher(mAgainPassEditText));

        // Shows the first panel of the selected flow; any other extra value leaves the layout's
        // default visibility untouched.
        if (registType.equals(TYPE_REGIST)) {
            titleTextView.setText("注册");
            phonePasswordView.setVisibility(View.VISIBLE);
            vcodeView.setVisibility(View.GONE);
            accountPhoneView.setVisibility(View.GONE);
            setNewPassView.setVisibility(View.GONE);

        } else if (registType.equals(TYPE_FIND_PASSWORD)) {
            titleTextView.setText("密码找回");
            accountPhoneView.setVisibility(View.VISIBLE);
            phonePasswordView.setVisibility(View.GONE);
            vcodeView.setVisibility(View.GONE);
            setNewPassView.setVisibility(View.GONE);

        }
    }

    /**
     * Ends the countdown: clears isGetingcode, drops the pending tick and turns the resend link
     * back into an enabled "resend" label.
     */
    private void stopHandler() {
        isGetingcode = false;
        mRegetVerCode.setEnabled(true);
        mRegetVerCode.setText("重新发送");
        mRegetVerCode.setTextColor(0xFFFF9B25);
        mHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        // Clears pending countdown ticks so none reaches the views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            onPressBack();
            break;
        // Resend link: starts a fresh countdown and sets isGetingcode before repeating the
        // first-step request, so the reply only shows a toast instead of switching panels again.
        // In registration the request reads the phone and password fields again.
        case R.id.vcode_yanzheng_status:
            remain = 60;
            isGetingcode = true;
            mHandler.sendEmptyMessage(0);
            if (registType.equals(TYPE_REGIST)) {
                doRegistStep1();
            } else if (registType.equals(TYPE_FIND_PASSWORD)) {
                findPasswdStep1();
            }
            break;
        case R.id.vcode_yanzheng_commit_btn:
            onClickVerifyCode();
            break;
        case R.id.phone_edit_regist_btn:
            doRegistStep1();
            break;
        case R.id.jinyuanbao_service_agreement_text:
            String protocolUrl = HostUtil.HOST+"shopwebview/protocol";
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", protocolUrl);
            intent.putExtra("title", "妙店");
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        // Only emptiness is checked here, unlike registration, which also runs AppUtil.checkPhone
        // on the number.
        case R.id.input_account_phone_nextbtn:
            String phone = mAccountPhoneEditText.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
            } else {
                mRegPhone = phone;
                findPasswdStep1();
            }
            break;
        case R.id.password_setting_over_btn:
            findPasswdStep2();
            break;
        }
    }

    // 点击验证码的提交
    private void onClickVerifyCode() {
        // The typed code is checked against mRegValidCode on the device; only a match sends the
        // final registration request, while in recovery a match just moves on to the new-password
        // panel without a server call.
        if (registType.equals(TYPE_REGIST)) {
            String inputcode = mVCodeEditText.getText().toString();
            if (TextUtils.isEmpty(inputcode)) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
            } else if (!inputcode.equals(mRegValidCode)) {
                Toast.makeText(this, "验证码不正确", Toast.LENGTH_LONG).show();
            } else {
                secondStepRegist();
                showProgressBar();
            }
        } else if (registType.equals(TYPE_FIND_PASSWORD)) {
            String inputcode = mVCodeEditText.getText().toString();
            if (TextUtils.isEmpty(inputcode)) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
            } else {
                if (inputcode.equals(mRegValidCode)) {
                    showView(RESET_PD_STEP_3);
                } else {
                    Toast.makeText(this, "验证码不正确", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    // 执行密码找回的第一步
    private void findPasswdStep1() {
        // Reuses the registration request with reset=1; the reply is routed to
        // MSG_RESET_PASSWD_STEP1 and supplies the code for the later comparison.
        RequestParams params = new RequestParams();
        params.put("mobile", mRegPhone);
        params.put("reset", "1");
        RegistRequest request = new RegistRequest(this, params, this, MSG_RESET_PASSWD_STEP1);
        HttpManager.getInstance().post(request);
        showProgressBar();
    }

    // 执行密码找回的第二步
    private void findPasswdStep2() {
        // Both fields are trimmed before the checks, so "  abc12 " counts as five characters and
        // is rejected.
        String password = mNewPassEditText.getText().toString().trim();
        String passwordAgain = mAgainPassEditText.getText().toString().trim();
        mRegPasswd = password;
        mRegPasswdAgain = passwordAgain;
        // Empty and too-short inputs give the same toast; equality is checked only after both
        // inputs have at least six characters.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
            Toast.makeText(this, "密码不能小于6位哦", Toast.LENGTH_LONG).show();
        } else if ((!TextUtils.isEmpty(password) && password.length() < 6)
                || (!TextUtils.isEmpty(passwordAgain) && passwordAgain.length() < 6)) {
            Toast.makeText(this, "密码不能小于6位哦", Toast.LENGTH_LONG).show();
        } else if (!passwordAgain.equals(password)) {
            Toast.makeText(this, "两次密码输入不一致哦", Toast.LENGTH_LONG).show();
        } else {
            RequestParams params = new RequestParams();
            // Sends both passwords plus the stored server code, so this step depends on
            // findPasswdStep1 having filled mRegPhone and mRegValidCode.
            params.put("mobile", mRegPhone);
            params.put("reg_valid", mRegValidCode);
            params.put("password", mRegPasswd);
            params.put("password2", mRegPasswdAgain);
            ResetPasswdRequest request = new ResetPasswdRequest(this, params, this,
                    MSG_RESET_PASSWD_STEP2);
            HttpManager.getInstance().post(request);
            showProgressBar();
        }

    }

    /**
     * Final registration request; needs mRegPhone, mRegPasswd and mRegValidCode from the first
     * step, and its reply arrives as MSG_REGIST_STEP2.
     */
    private void secondStepRegist() {
        RequestParams params = new RequestParams();
        params.put("mobile", mRegPhone);
        params.put("password", mRegPasswd);
        params.put("reg_valid", mRegValidCode);
        RegistValidRequest request = new RegistValidRequest(this, params, this, MSG_REGIST_STEP2);
        HttpManager.getInstance().post(request);
        showProgressBar();
    }

    // 点击手机注册的点击下一步
    private void phonePassswordRegist(String phone, String passwd) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("password", passwd);
        RegistRequest request = new RegistRequest(this, params, this, MSG_REGIST_STEP1);
        HttpManager.getInstance().post(request);
        showProgressBar();
    }

    // 执行注册的第一步
    private void doRegistStep1() {
        // Validation order is phone empty, phone format via AppUtil.checkPhone, then password
        // empty; the six-character minimum is applied only through registBtn's enabled state in
        // mTextWatcher.
        String userPhone = mPhoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone)) {
            Toast.makeText(this, "手机号不能为空哦", Toast.LENGTH_LONG).show();
        } else if (!AppUtil.checkPhone(userPhone)) {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
        } else {
            mRegPhone = userPhone;
            String userPassword = mPasswordEditText.getText().toString().trim();
            if (TextUtils.isEmpty(userPassword)) {
                Toast.makeText(this, "密码不能小于6位哦", Toast.LENGTH_LONG).show();
            } else {
                mRegPasswd = userPassword;
                phonePassswordRegist(userPhone, userPassword);
            }
        }
    }

    @Override
    public void onSuccess(int msg, Object result) {
        // The progress bar is hidden first for every result code, so each request started with
        // showProgressBar is paired with this call or the one in onFailure.
        hideProgressBar();
        switch (msg) {
        // 注册第一步的成功回调
        case MSG_REGIST_STEP1:
            // The result for this code is cast to a String and kept as the expected verification
            // code.
            mRegValidCode = (String) result;
            logger.v("mRegValidCode received");
            if (isGetingcode) {
                Toast.makeText(this, "验证码已发送", Toast.LENGTH_LONG).show();
            } else {
                remain = 60;
                isGetingcode = true;
                mHandler.sendEmptyMessage(0);
                showView(REGIST_STEP_2);
            }
            break;

        case MSG_REGIST_STEP2:
            // finish() inside jumpShopList does not stop this method, so the account and password
            // are still saved after MainActivity is started.
            jumpShopList((String) result);
            Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
            FileUtil.saveString(this, "account", mRegPhone);
            FileUtil.saveString(this, "pass_wd", mRegPasswd);
            break;

        case MSG_RESET_PASSWD_STEP1:
            mRegValidCode = (String) result;
            logger.v("mRegValidCode received");
            // The phone label on the code panel is set here for recovery; in registration
            // showView(REGIST_STEP_2) sets it instead.
            mSendPhoneNumner.setText(mRegPhone);
            if (isGetingcode) {
                Toast.makeText(this, "验证码已发送", Toast.LENGTH_LONG).show();
            } else {
                showView(RESET_PD_STEP_2);
                remain = 60;
                isGetingcode = true;
                mHandler.sendEmptyMessage(0);
            }

            break;
        case MSG_RESET_PASSWD_STEP2:
            jumpShopList((String) result);
            FileUtil.saveString(this, "account", mRegPhone);
            FileUtil.saveString(this, "pass_wd", mRegPasswd);
            Toast.makeText(this, "密码修改成功", Toast.LENGTH_LONG).show();
            break;
        }
    }

    private void jumpShopList(String strresult) {
        try {
            // Expects a JSON reply with a "result" object holding "mobile" and a "shopweb_lists"
            // string; the first parsed shop supplies the saved ids and logo. If parsing throws for
            // any reason, the exception is printed and the user stays on this screen.
            JSONObject result = new JSONObject(strresult).optJSONObject("result");
            String mobile = result.optString("mobile");
            logger.v("regist mobile====" + mobile);
            FileUtil.saveString(this, "mobile", mobile);
            String shoplist = result.optString("shopweb_lists");
            LoginShopInfo shopInfo = LoginRequest.parseLoginShopList(shoplist).get(0);
            FileUtil.saveString(this, "shopweb_id", shopInfo.shopweb_id);
            FileUtil.saveString(this, "micro_id", shopInfo.micro_id);
            FileUtil.saveString(this, "usermalllogo", shopInfo.logo_pic);

            // Opens the main screen on its shop tab and closes this activity, so back from there
            // does not return here.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("jump_index", MainActivity.TAB_SHOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据注册步骤显示相应view
    private void showView(int step) {
        // The step number is read against the flow type, so the same value 2 means the code panel
        // in both flows but with a different button label: "完成" for registration, "下一步" for
        // recovery.
        if (registType.equals(TYPE_REGIST)) {
            if (step == REGIST_STEP_1) {
                vcodeView.setVisibility(View.GONE);
                phonePasswordView.setVisibility(View.VISIBLE);
                // Returning to a first panel or reaching the new-password panel stops the
                // countdown, which also clears isGetingcode so the next first-step reply switches
                // panels again.
                stopHandler();
            } else if (step == REGIST_STEP_2) {
                mSendPhoneNumner.setText(mRegPhone);
                registFinishBtn.setText("完成");
                phonePasswordView.setVisibility(View.GONE);
                vcodeView.setVisibility(View.VISIBLE);
                accountPhoneView.setVisibility(View.GONE);
                setNewPassView.setVisibility(View.GONE);
            }
        } else if (registType.equals(TYPE_FIND_PASSWORD)) {
            if (step == RESET_PD_STEP_1) {
                accountPhoneView.setVisibility(View.VISIBLE);
                phonePasswordView.setVisibility(View.GONE);
                vcodeView.setVisibility(View.GONE);
                setNewPassView.setVisibility(View.GONE);
                stopHandler();
            } else if (step == RESET_PD_STEP_2) {
                registFinishBtn.setText("下一步");
                accountPhoneView.setVisibility(View.GONE);
                vcodeView.setVisibility(View.VISIBLE);
                phonePasswordView.setVisibility(View.GONE);
                setNewPassView.setVisibility(View.GONE);
            } else if (step == RESET_PD_STEP_3) {
                vcodeView.setVisibility(View.GONE);
                stopHandler();
                accountPhoneView.setVisibility(View.GONE);
                setNewPassView.setVisibility(View.VISIBLE);
            }
        }
        // Recorded for every call, including values that matched no branch, so onPressBack always
        // works from the last requested step.
        mCurrentStep = step;
    }

    // 返回按钮点击事件
    private void onPressBack() {
        // mCurrentStep starts at 1 in both flows, so back on the first panel leaves the activity;
        // for example at RESET_PD_STEP_3 one back press shows the code panel and a second shows
        // the phone panel.
        if (mCurrentStep == RESET_PD_STEP_1 || mCurrentStep == REGIST_STEP_1) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            mCurrentStep--;
            showView(mCurrentStep);
        }
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // A failed resend leaves the countdown running; without a server message the failure is
        // silent apart from hiding the progress bar.
        hideProgressBar();
        if (error != null && !TextUtils.isEmpty(error.msg)) {
            Toast.makeText(RegistActivity.this, error.msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Slides a view in from one screen width to the right to its place over 500 ms.
     */
    private TranslateAnimation showViewAnimation() {
        TranslateAnimation mShowAction = new TranslateAnimation(AppUtil.getScreenWidth(), 0, 0, 0);
        mShowAction.setDuration(500);
        return mShowAction;
    }

    /**
     * Slides a view out to the left by one screen width over 500 ms.
     */
    private TranslateAnimation hideViewAnimation() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, -AppUtil.getScreenWidth(), 0, 0);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Shared watcher for all six inputs; each instance holds the field it was attached to and
     * compares it by reference to pick which button to update.
     */
    public class mTextWatcher implements TextWatcher {
        private EditText editText = null;

        public mTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every field is read on each change, but only the values of the edited field's panel
            // decide the result below.
            String inputPhone = mPhoneEditText.getText().toString().trim();
            String inputPassword = mPasswordEditText.getText().toString().trim();
            String vcode = mVCodeEditText.getText().toString().trim();
            String accountPhone = mAccountPhoneEditText.getText().toString().trim();
            String newPassword = mNewPassEditText.getText().toString().trim();
            String againNewPass = mAgainPassEditText.getText().toString().trim();
            // 手机注册页面的按钮
            if (editText == mPhoneEditText || editText == mPasswordEditText) {
                // Requires a phone and a password of at least six trimmed characters; for example
                // "abc12" keeps the button disabled and "abc123" enables it. Phone format is
                // checked only when the button is pressed.
                if (TextUtils.isEmpty(inputPhone) || TextUtils.isEmpty(inputPassword)
                        || inputPassword.length() < 6) {
                    registBtn.setEnabled(false);
                    registBtn.setBackgroundResource(R.drawable.bigbtn_normal);
                } else {
                    registBtn.setEnabled(true);
                    registBtn.setBackgroundResource(R.drawable.bigbtn_focus);
                }

                // 验证码页面的按钮
            } else if (editText == mVCodeEditText) {
                if (TextUtils.isEmpty(vcode)) {
                    registFinishBtn.setEnabled(false);
                    registFinishBtn.setBackgroundResource(R.drawable.bigbtn_normal);
                } else {
                    registFinishBtn.setEnabled(true);
                    registFinishBtn.setBackgroundResource(R.drawable.bigbtn_focus);
                }
                // 手机号码输入的按钮
            } else if (editText == mAccountPhoneEditText) {
                if (TextUtils.isEmpty(accountPhone)) {
                    accountPhoneNextBtn.setEnabled(false);
                    accountPhoneNextBtn.setBackgroundResource(R.drawable.bigbtn_normal);
                } else {
                    accountPhoneNextBtn.setEnabled(true);
                    accountPhoneNextBtn.setBackgroundResource(R.drawable.bigbtn_focus);
                }
                // 设置密码页面的按钮
            } else if (editText == mNewPassEditText || editText == mAgainPassEditText) {
                // Both new passwords need six or more trimmed characters to enable the button;
                // whether they match is checked only in findPasswdStep2.
                if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(againNewPass)
                        || newPassword.length() < 6 || againNewPass.length() < 6) {
                    setNewPassFinishBtn.setEnabled(false);
                    setNewPassFinishBtn.setBackgroundResource(R.drawable.bigbtn_normal);
                } else {
                    setNewPassFinishBtn.setEnabled(true);
                    setNewPassFinishBtn.setBackgroundResource(R.drawable.bigbtn_focus);
                }
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, routed through onPressBack so the hardware key
        // steps back through panels like the on-screen back button; other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onPressBack();
            return true;
        }
        return false;
    }
}
