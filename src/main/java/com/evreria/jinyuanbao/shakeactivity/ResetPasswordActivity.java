/*
 * Implements the password-change screen. On every edit, the watcher copies the three trimmed
 * fields into oldPwd, newPwd and reNewPwd, and enables submit only when all three are non-empty.
 * Submit hides the keyboard and runs checkPwd on those values; only if it passes is the old and
 * new password posted. On success the new password is saved and the screen closes; on failure the
 * server message, if any, is shown.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.User.ResetUserPasswordRequest;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

public class ResetPasswordActivity extends TranslateAnimationActivity implements
        View.OnClickListener, IRequestResultListener {
    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mNewRePwd;
    private String oldPwd;
    private String newPwd;
    private String reNewPwd;
    private Button submitBtn;
    /**
     * Matches any string containing at least one character in U+4E00–U+9FFF; for example "abc中123"
     * matches and is rejected, while "abc123!" does not match.
     */
    private String regular = ".*?[\u4e00-\u9fff]+.*";

    /**
     * Request code passed into the request and returned to onSuccess/onFailure.
     */
    private static final int MSG_RESER_PASSWORD = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resetpassword);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("修改密码");
        findViewById(R.id.back).setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        submitBtn.setEnabled(false);
        // Alpha 50 of 255 dims the disabled button; the watcher sets 254 when it becomes enabled.
        submitBtn.getBackground().setAlpha(50);
        mOldPwd = (EditText) findViewById(R.id.et_old_password_edit);
        mNewPwd = (EditText) findViewById(R.id.et_newpwd);
        mNewRePwd = (EditText) findViewById(R.id.et_renewpwd);
        initHint();
        mOldPwd.addTextChangedListener(new mTextWatcher());
        mNewPwd.addTextChangedListener(new mTextWatcher());
        mNewRePwd.addTextChangedListener(new mTextWatcher());
    }

    private void initHint() {
        SpannableString ss = new SpannableString("输入新密码（至少6位，区分大小写）");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        // The span starts at index 5, so the first five characters keep the default hint size and
        // the bracketed rule text from there to the end is drawn at 13dp, with true meaning the
        // size is in dip.
        ss.setSpan(ass, 5, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewPwd.setHint(new SpannedString(ss));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // 点击返回按钮
                this.finish();
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.btn_submit:
                // 点击提交按钮
                AppUtil.checkInput(this);
                submit();
                break;
        }
    }

    private void submit() {
        // oldPwd and newPwd come from the watcher; submit is only enabled after all three fields
        // are non-empty, so they are set by the time this runs.
        if (checkPwd()) {

            RequestParams params = new RequestParams();
            params.put("oldpassword", oldPwd);
            params.put("newpassword", newPwd);
            ResetUserPasswordRequest request = new ResetUserPasswordRequest(this, params, this, MSG_RESER_PASSWORD);
            HttpManager.getInstance().post(request);
            showProgressBar();
        }
    }

    private class mTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            oldPwd = mOldPwd.getText().toString().trim();
            newPwd = mNewPwd.getText().toString().trim();
            reNewPwd = mNewRePwd.getText().toString().trim();
            if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(reNewPwd)) {
                submitBtn.setEnabled(false);
                submitBtn.getBackground().setAlpha(50);
            } else {
                submitBtn.setEnabled(true);
                submitBtn.getBackground().setAlpha(254);
            }
        }

    }

    /**
     * 验证新密码
     */
    private boolean checkPwd() {
        boolean valid = false;
        // Checks run in order: length of both new fields, then equality, then the
        // Chinese-character pattern. The first failure shows a toast and returns false; for
        // example "abc12" fails the length check before equality is tested.
        if (newPwd.length() < 6 || reNewPwd.length() < 6) {
            Toast.makeText(getApplicationContext(), "新密码不能小于六位哦",
                    Toast.LENGTH_LONG).show();
        } else {
            if (!newPwd.equals(reNewPwd)) {
                Toast.makeText(getApplicationContext(), "两次新密码输入不一致哦",
                        Toast.LENGTH_LONG).show();
            } else {
                if (newPwd.matches(regular)) {
                    Toast.makeText(getApplicationContext(), "新密码仅支持英文、数字和符号",
                            Toast.LENGTH_LONG).show();
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
            case MSG_RESER_PASSWORD:
                hideProgressBar();
                // 自动登录用保存的密码
                FileUtil.saveString(this, "pass_wd", newPwd);
                Toast.makeText(getApplicationContext(), "修改成功",
                        Toast.LENGTH_LONG).show();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        switch (msg) {
            case MSG_RESER_PASSWORD:
                // With no server message nothing is shown; only the progress bar is hidden.
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
                }
                hideProgressBar();
                break;
        }

    }

}
