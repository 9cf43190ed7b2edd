/*
 * Handles account sign-in. onCreate fills the fields from saved preferences and, when a saved
 * login state and both credentials exist and the intent does not set "ignoautologin", calls
 * doLogin at once. doLogin posts a LoginRequest tagged MSG_LOGIN, and the reply comes back through
 * onSuccess or onFailure. On success the credentials and auto-login flag are stored, and
 * jumpShopList parses the response to choose the next screen by how many shops the account has.
 * Focus and text listeners keep each clear button visible only while its focused field holds text,
 * and the Handler resets the logo after the username is cleared.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.User.LoginRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.LoginShopInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.RoundImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener, View.OnFocusChangeListener {

    /**
     * Request tag passed to LoginRequest and matched in onSuccess and onFailure to route the login
     * reply.
     */
    private static final int MSG_LOGIN = 0;
    /**
     * Message sent to mHandler to put the default logo back after the stored account is wiped.
     */
    private static final int HANDLER_REF_LOGINLOGO = 1;
    private static final IJYBLog logger = JYBLogFactory.getLogger("LoginActivity");
    public static boolean isLoginOut = true;
    private EditText mAccount;
    private EditText mPassword;
    private RoundImageView loginLogo;
    private Button loginBtn;
    private TextView createAccont;
    private TextView forgetPassword;
    private ImageView clearUsername;
    private ImageView clearPassword;
    /**
     * Trimmed values captured by doLogin; onSuccess saves these, not the live field text, so edits
     * made while the request is in flight are not stored.
     */
    private String user_Name = "";
    private String user_Password = "";

    /**
     * Logo image options: an empty URI or a failed load falls back to the default head image, and
     * loaded images are cached in memory and on disk.
     */
    protected DisplayImageOptions options_def_logo = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.def_head_logo)
            .showImageOnFail(R.drawable.def_head_logo)
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_login_activity);
        // 此参数为true时不进行自动登录
        boolean ignorAutoLogin = getIntent().getBooleanExtra("ignoautologin", false);
        // 通过记录的登录状态，判断进入该activity时是否需要重连登录
        boolean isAutoLogin = FileUtil.loadBoolean(LoginActivity.this, "auto_login", false);
        mAccount = (EditText) findViewById(R.id.login_username_edit);
        mPassword = (EditText) findViewById(R.id.login_password_edit);
        loginLogo = (RoundImageView) findViewById(R.id.login_logo_img);
        // The logo URL saved under "usermalllogo" is shown only when present; otherwise the
        // layout's own image stays.
        String save_MallLogo = FileUtil.loadString(this, "usermalllogo");
        if (!TextUtils.isEmpty(save_MallLogo)) {
            imageLoader.displayImage(save_MallLogo, loginLogo, options_def_logo);
        }
        // Each watcher is bound to its own field so afterTextChanged can tell which clear button
        // to toggle.
        mAccount.addTextChangedListener(new mTextWeather(mAccount));
        mPassword.addTextChangedListener(new mTextWeather(mPassword));
        mAccount.setOnFocusChangeListener(this);
        mPassword.setOnFocusChangeListener(this);
        loginBtn = (Button) findViewById(R.id.login_btn);
        createAccont = (TextView) findViewById(R.id.create);
        forgetPassword = (TextView) findViewById(R.id.forgetpass);
        loginBtn.setOnClickListener(this);
        createAccont.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        clearUsername = (ImageView) findViewById(R.id.username_clear);
        clearUsername.setOnClickListener(this);
        clearPassword = (ImageView) findViewById(R.id.password_clear);
        clearPassword.setOnClickListener(this);

        String account = FileUtil.loadString(this, "account");
        String pass = FileUtil.loadString(this, "pass_wd");

        // Fields are prefilled only when both account and password are saved; if only one is
        // saved, both fields stay empty.
        if (!TextUtils.isEmpty(pass) && !TextUtils.isEmpty(account)) {
            mAccount.setText(account);
            mPassword.setText(pass);
        }
        // Auto-login needs all four conditions. For example, an intent with ignoautologin=true
        // shows the filled form but sends no request, even when auto_login is true.
        if (!ignorAutoLogin && isAutoLogin && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(account)) {
            doLogin();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                doLogin();
                break;
            case R.id.create:
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                intent.putExtra("from_where_type", "type_regist");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.forgetpass:
                Intent intent1 = new Intent(LoginActivity.this, RegistActivity.class);
                intent1.putExtra("from_where_type", "type_find_password");
                startActivity(intent1);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // Clearing the username also wipes the saved account, password and logo URL, so the
            // next launch neither prefills nor auto-logs in; the logo reset is posted through
            // mHandler.
            case R.id.username_clear:
                mAccount.setText("");
                FileUtil.saveString(this, "account", ""); // 用户名
                FileUtil.saveString(this, "pass_wd", ""); // 密码
                FileUtil.saveString(this, "usermalllogo", "");
                mHandler.sendEmptyMessage(HANDLER_REF_LOGINLOGO);
                mPassword.setText("");
                break;
            case R.id.password_clear:
                mPassword.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Reads both fields, trimmed, into user_Name and user_Password, and posts the request only
     * when both are non-empty; otherwise a toast asks for the missing value, checking the account
     * first. The progress bar shown here is hidden again in onSuccess or onFailure.
     */
    private void doLogin() {
        user_Name = mAccount.getText().toString().trim();
        user_Password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(user_Name)) {
            Toast.makeText(LoginActivity.this, "请填写帐号", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(user_Password)) {
            Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            RequestParams params = new RequestParams();
            params.put("name", user_Name);
            params.put("password", user_Password);
            LoginRequest request = new LoginRequest(LoginActivity.this, params, this, MSG_LOGIN);
            HttpManager.getInstance().post(request);
            showProgressBar();
        }
    }

    /**
     * Only MSG_LOGIN is handled. It stores the credentials captured by doLogin and sets
     * auto_login, so later launches of this screen sign in on their own.
     */
    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
            case MSG_LOGIN:
                hideProgressBar();
                FileUtil.saveString(this, "account", user_Name);
                FileUtil.saveString(this, "pass_wd", user_Password);// 密码
                // 保存登录状态
                FileUtil.saveBoolean(this, "auto_login", true);
                // The result is cast to String, the raw JSON body that jumpShopList parses.
                jumpShopList((String) result);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the "result" object, stores its mobile, then routes by shop count: none opens
     * EditUserInfoActivity, more than one passes the whole response to ShopListActivity as
     * "shop_list", and exactly one stores its shopweb_id and micro_id and opens MainActivity. Each
     * branch finishes this activity. Any parse failure, including a missing "result" object, is
     * caught and printed, and the user stays on this screen with the progress bar already hidden.
     */
    private void jumpShopList(String strresult) {
        try {
            JSONObject result = new JSONObject(strresult).optJSONObject("result");
            String mobile = result.optString("mobile");
            logger.v("login mobile====" + mobile);
            FileUtil.saveString(this, "mobile", mobile);
            String shoplist = result.optString("shopweb_lists");
            ArrayList<LoginShopInfo> list = LoginRequest.parseLoginShopList(shoplist);
            // A null list and an empty list are treated the same: the account has no shop yet.
            if (list == null || list.isEmpty()) {
                logger.v("=shopweb_id = null");
                // 账号下还没有店铺：先创建店铺
                startActivity(new Intent(LoginActivity.this, EditUserInfoActivity.class));
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (list.size() > 1) {
                Intent i = new Intent(LoginActivity.this, ShopListActivity.class);
                i.putExtra("shop_list", strresult);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (list.size() == 1) {
                LoginShopInfo s = list.get(0);
                FileUtil.saveString(this, "shopweb_id", s.shopweb_id);
                FileUtil.saveString(this, "micro_id", s.micro_id);

                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishes this screen before passing the event on to the base class.
     */
    @Override
    protected void onLogin() {
        finish();
        super.onLogin();
    }

    /**
     * Shows the server message only when one is present, then hides the progress bar; the fields
     * keep what was typed so the user can retry.
     */
    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        switch (msg) {
            case MSG_LOGIN:
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    Toast.makeText(LoginActivity.this, error.msg, Toast.LENGTH_LONG).show();
                }
                hideProgressBar();
                break;
            default:
                break;
        }
    }

    /**
     * A clear button shows only while its field has focus and non-blank trimmed text; losing focus
     * always hides it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_username_edit:
                String username = mAccount.getText().toString().trim();
                if (hasFocus && (!TextUtils.isEmpty(username))) {
                    clearUsername.setVisibility(View.VISIBLE);
                } else {
                    clearUsername.setVisibility(View.GONE);
                }
                break;
            case R.id.login_password_edit:
                String password = mPassword.getText().toString().trim();
                if (hasFocus && (!TextUtils.isEmpty(password))) {
                    clearPassword.setVisibility(View.VISIBLE);
                } else {
                    clearPassword.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * After each edit, shows the matching clear button when the field is focused and not empty.
     * Here the text is not trimmed, so a single space shows the button, while onFocusChange trims
     * and hides it.
     */
    public class mTextWeather implements TextWatcher {
        private EditText edText = null;

        public mTextWeather(EditText ed) {
            edText = ed;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Compared by reference against the activity's fields to pick which clear button
            // belongs to this watcher.
            if (edText == mAccount) {
                if (!TextUtils.isEmpty(s) && (s.length() > 0) && edText.hasFocus()) {
                    clearUsername.setVisibility(View.VISIBLE);
                } else {
                    clearUsername.setVisibility(View.GONE);
                }
            } else if (edText == mPassword) {
                if (!TextUtils.isEmpty(s) && (s.length() > 0) && edText.hasFocus()) {
                    clearPassword.setVisibility(View.VISIBLE);
                } else {
                    clearPassword.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so the logo reset runs on the UI
     * thread after the current click handler returns.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_REF_LOGINLOGO:
                    loginLogo.setImageResource(R.drawable.def_head_logo);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A first Back press (repeat count 0) exits the whole app through BoxApplication.exitApp
     * instead of returning to an earlier screen; held-key repeats and all other keys go to the
     * base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            BoxApplication.exitApp();
            isKeyDown = true;
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }
}
