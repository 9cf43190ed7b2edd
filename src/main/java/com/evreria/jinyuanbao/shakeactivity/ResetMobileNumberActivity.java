/*
 * Runs a two-step flow for changing the account's mobile number. The first step takes the password
 * and new number and posts a request. Its response carries a code and the number, which switches
 * the screen to the code layout and starts a 60-second resend countdown driven by mHandler. The
 * second step compares the typed code with the stored one and posts the final submit. On success
 * it saves the new number, logs into IM with it, and, if the saved login account was the old
 * number, replaces it and broadcasts a refresh. mobileNumber, newUserPhone, userPW and mVCode
 * carry state between these steps and must be filled before the requests read them.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.User.ChannelMobileRequest;
import com.evreria.jinyuanbao.buisnessrequest.User.SetNewMobileSubmitRequest;
import com.evreria.jinyuanbao.im.IMHelper;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.ClearEditText;
import com.loopj.android.http.RequestParams;

public class ResetMobileNumberActivity extends TranslateAnimationActivity
        implements View.OnClickListener, IRequestResultListener {

    /**
     * Request codes handed to each request and echoed back to onSuccess/onFailure, so the
     * callbacks can tell which of the two requests finished.
     */
    private static final int MSG_CHANNEL_NEW_MOBILE = 1;
    private static final int MSG_CHANNEL_SUBMIT_SERVER = MSG_CHANNEL_NEW_MOBILE + 1;
    private final static IJYBLog logger = JYBLogFactory.getLogger(ResetMobileNumberActivity.class.getSimpleName());
    private TextView mTitleTv;
    private TextView mMobileNumberTv;

    private EditText mPasswordEt;
    private EditText mNewMobileNumberEt;
    private Button mNextStepBtn;

    private View inputNewMobileView;
    private View vCodeView;
    private Button vCodeFinishButton;

    private TextView mRegetVerCode;

    private EditText mVCodeEditText;
    private TextView vCodeShowPhoneTextView;

    private String pwd;
    private String newMobileNumber;

    /**
     * Seconds left before resending is allowed; the handler decrements it before showing it.
     */
    long remain = 60;
    private String mobileNumber = "";
    /**
     * 新手机号码
     */
    private String newUserPhone = "";
    private String userPW = "";
    /**
     * 服务器提供
     */
    private String mVCode = "";


    /**
     * Each dispatch decrements remain, and while it is still positive shows it, keeps the label
     * disabled and schedules message 0 again after 1000 ms. Starting from 60, the first message
     * shows "59s" at once, then one per second until remain hits 0, when stopHandler re-enables
     * the label.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                remain--;
                if (remain > 0) {
                    mRegetVerCode.setText(remain + "s可重新获取");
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
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Drops any queued countdown message so the handler cannot update views after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset_mobile_number);
        findViewById(R.id.back).setOnClickListener(mBackListener1);
        mTitleTv = (TextView) findViewById(R.id.title);
        mMobileNumberTv = (TextView) findViewById(R.id.tv_mobile_number);
        mPasswordEt = (EditText) findViewById(R.id.et_pwd);
        mNewMobileNumberEt = (EditText) findViewById(R.id.et_new_mobile_number);
        mNextStepBtn = (Button) findViewById(R.id.btn_next_step);

        inputNewMobileView = findViewById(R.id.channel_mobile_step1_layout);
        vCodeView = findViewById(R.id.vcode_yanzheng_layout);
        vCodeFinishButton = (Button) findViewById(R.id.vcode_yanzheng_commit_btn);

        mRegetVerCode = (TextView) findViewById(R.id.vcode_yanzheng_status);
        mRegetVerCode.setOnClickListener(this);

        // The layout view for this id must be a ClearEditText, or this cast throws.
        mVCodeEditText = (ClearEditText) findViewById(R.id.vcode_yanzheng);

        vCodeShowPhoneTextView = (TextView) findViewById(R.id.vcode_yanzheng_phone_text);
    }

    private void initEvent() {
        mTitleTv.setText("更换手机号");
        // The stored current number is sent as "mobile" in both requests and compared with the
        // saved login account after success.
        mobileNumber = FileUtil.loadString(getApplicationContext(), "mobile");
        if (!TextUtils.isEmpty(mobileNumber)) {
            mMobileNumberTv.setText("当前手机号：" + mobileNumber);
        }

        // Each watcher keeps the field it belongs to, so afterTextChanged knows which button to
        // enable.
        mPasswordEt.addTextChangedListener(new mTextWatcher(mPasswordEt));
        mNewMobileNumberEt.addTextChangedListener(new mTextWatcher(mNewMobileNumberEt));
        mVCodeEditText.addTextChangedListener(new mTextWatcher(mVCodeEditText));

        mNextStepBtn.setOnClickListener(this);

        vCodeFinishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                nextStepCheckPWAndPhone();
                break;

            case R.id.vcode_yanzheng_status:

                // Clearing pending ticks before restarting keeps a single countdown chain; without
                // it two chains would each decrement remain and the label would count down twice
                // as fast.
                stopHandler();
                remain = (long) 60;
                mHandler.sendEmptyMessage(0);
                // Resending reuses the userPW and newUserPhone saved by the first step, not the
                // current field contents.
                channelNewMobileReq();
                break;

            case R.id.vcode_yanzheng_commit_btn:
                doCheckVCode();
                break;

            default:
                break;
        }
    }

    /**
     * 获取新手机验证码请求
     */
    private void channelNewMobileReq() {
        // Reads fields filled in nextStepCheckPWAndPhone; the response arrives in onSuccess under
        // MSG_CHANNEL_NEW_MOBILE.
        RequestParams params = new RequestParams();
        params.put("password", userPW);
        params.put("mobile", mobileNumber);
        params.put("newMobile", newUserPhone);
        ChannelMobileRequest request = new ChannelMobileRequest(this, params, this, MSG_CHANNEL_NEW_MOBILE);
        HttpManager.getInstance().post(request);
    }

    /**
     * 最终提交请求
     */
    private void channelSuccessSubmitReq() {
        RequestParams params = new RequestParams();
        params.put("mobile", mobileNumber);
        params.put("newMobile", newUserPhone);
        // mVCode is the code from the first response, which doCheckVCode has already matched
        // against the typed input.
        params.put("modValid", mVCode);
        SetNewMobileSubmitRequest request = new SetNewMobileSubmitRequest(this, params, this, MSG_CHANNEL_SUBMIT_SERVER);
        HttpManager.getInstance().post(request);
    }

    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
            case MSG_CHANNEL_NEW_MOBILE:
                hideProgressBar();
                // The result for this request code is expected to be a CheckNewMobile.
                ChannelMobileRequest.CheckNewMobile checkNewMobile = (ChannelMobileRequest.CheckNewMobile) result;
                channelNewMobileSuccess(checkNewMobile);
                break;
            case MSG_CHANNEL_SUBMIT_SERVER:
                Toast.makeText(this, "手机号更换成功", Toast.LENGTH_LONG).show();
                // The new number is stored before the account check below, and that check compares
                // against mobileNumber, which still holds the old number.
                FileUtil.saveString(this, "mobile", newUserPhone);
                IMHelper.getInstance().loginWX(newUserPhone);
                String loginAccount = FileUtil.loadString(this, "account");
                // Only when the user signed in with the old number is the saved account switched
                // to the new one and listeners told to refresh.
                if (loginAccount.equals(mobileNumber)) {
                    FileUtil.saveString(this, "account", newUserPhone);
                    sendRefreshNewAccount();
                }
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                break;
        }
    }

    /**
     * A null response leaves the first step on screen and starts no countdown.
     */
    private void channelNewMobileSuccess(ChannelMobileRequest.CheckNewMobile cNewMobile) {
        if (cNewMobile != null) {
            mVCode = cNewMobile.modValid;
            logger.v("channel mobile-->vcode received");
            // Stops any running countdown first, so restarting at 60 below starts exactly one
            // chain.
            stopHandler();
            inputNewMobileView.setVisibility(View.GONE);
            vCodeView.setVisibility(View.VISIBLE);
            mTitleTv.setText("输入验证码");
            // Shows the number returned by the server rather than the typed text.
            vCodeShowPhoneTextView.setText(cNewMobile.newMobile);
            remain = (long) 60;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Checks run in order: new number empty, then its format via AppUtil.checkPhone, then password
     * empty. The first failure shows a toast and sends nothing; otherwise it hides the keyboard,
     * shows progress and posts the request.
     */
    private void nextStepCheckPWAndPhone() {
        newUserPhone = mNewMobileNumberEt.getText().toString().trim();
        if (TextUtils.isEmpty(newUserPhone)) {
            Toast.makeText(this, "请输入正确的手机号哦", Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppUtil.checkPhone(newUserPhone)) {
            Toast.makeText(this, "请输入正确的手机号哦", Toast.LENGTH_LONG).show();
            return;
        }

        String userPassword = mPasswordEt.getText().toString().trim();

        // Only emptiness is checked here; the six-character minimum is applied by the watcher,
        // which keeps the next button disabled until it holds.
        if (TextUtils.isEmpty(userPassword)) {
            Toast.makeText(this, "密码不能小于6位哦", Toast.LENGTH_LONG).show();
            return;
        } else {
            this.userPW = userPassword;
        }

        checkInput();
        showProgressBar();
        channelNewMobileReq();
    }

    /**
     * 验证Vcode
     */
    private void doCheckVCode() {
        // The untrimmed input must equal mVCode exactly; only a match sends the final submit.
        String inputcode = mVCodeEditText.getText().toString();
        if (TextUtils.isEmpty(inputcode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (!inputcode.equals(mVCode)) {
                Toast.makeText(this, "验证码不正确,请再次核对或重新获取验证码", Toast.LENGTH_LONG).show();
                return;
            }
        }
        showProgressBar();
        channelSuccessSubmitReq();
    }

    /**
     * 停止handler
     */
    private void stopHandler() {
        // Puts the label back into its clickable resend state and removes queued ticks, which ends
        // the countdown.
        mRegetVerCode.setEnabled(true);
        mRegetVerCode.setText("重新发送");
        mRegetVerCode.setTextColor(0xFFFF9B25);
        mHandler.removeMessages(0);
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // Shared by both request codes: the server message is shown when present, otherwise a
        // generic busy message.
        hideProgressBar();
        if (error != null && !TextUtils.isEmpty(error.msg)) {
            Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "服务器或网络有点忙，请稍候再试",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 关闭键盘事件
     */
    private void checkInput() {
        // peekDecorView returns null before the window's decor exists; in that case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public class mTextWatcher implements TextWatcher {
        private EditText editText = null;

        public mTextWatcher(EditText ed) {
            editText = ed;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            // Password and new-number edits share one rule: next is enabled only when the trimmed
            // password has at least 6 characters and the new number is non-empty. For example,
            // "abc12" keeps it disabled and "abc123" enables it.
            if (editText == mPasswordEt || editText == mNewMobileNumberEt) {
                pwd = mPasswordEt.getText().toString().trim();
                newMobileNumber = mNewMobileNumberEt.getText().toString().trim();

                if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6 && !TextUtils.isEmpty(newMobileNumber)) {
                    mNextStepBtn.setEnabled(true);
                    mNextStepBtn.setBackgroundResource(R.drawable.bigbtn_focus);
                } else {
                    mNextStepBtn.setEnabled(false);
                    mNextStepBtn.setBackgroundResource(R.drawable.bigbtn_normal);
                }
            } else if (editText == mVCodeEditText) {
                String vcode = mVCodeEditText.getText().toString().trim();
                // The commit button is enabled whenever the trimmed code is non-empty; whether the
                // code is correct is checked later in doCheckVCode.
                if (!TextUtils.isEmpty(vcode)) {
                    vCodeFinishButton.setEnabled(true);
                    vCodeFinishButton.setBackgroundResource(R.drawable.bigbtn_focus);
                } else {
                    vCodeFinishButton.setEnabled(false);
                    vCodeFinishButton.setBackgroundResource(R.drawable.bigbtn_normal);
                }
            }
        }
    }

    /**
     * Sent through the app's LocalBroadcastManager, so only receivers registered in this process
     * for this action get it.
     */
    private static void sendRefreshNewAccount() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.newaccount");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        BoxApplication.getLocalBroadcastManager().sendBroadcast(intent);
    }

}
