/*
 * Shows an about screen with the app version, an update check and links that open in
 * WebViewActivity. onCreate reads the installed version and a stored new-version flag, then shows
 * either a new-version marker or the current version text. It routes every row tap to onClick. The
 * version row posts a SoftWareUpdateRequest tagged CHECK_SOFT_UPDATE with this activity as
 * listener and shows a progress bar. onSuccess and onFailure hide the bar, and a non-null result
 * goes to onUpdate, which builds an upgrade dialog.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.NewAppAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.buisnessrequest.SoftWareUpdateRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUpdateUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.loopj.android.http.RequestParams;

public class AboutUsActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener {

    private static final IJYBLog logger = JYBLogFactory.getLogger("AboutUsActivity");
    private TextView titleTextView;
    private TextView showNowVersionText;
    private ImageView hasNewVersionHintIV;
    /**
     * Loaded from the stored key app_has_new_version in onCreate, and defaults to false when
     * nothing has been saved.
     */
    private boolean isHasNewVersion = false;
    private TextView jinyuanbaoWB;

    /**
     * Request tag passed to SoftWareUpdateRequest and handed back as msg in onSuccess, so that
     * callback can tell this response from any other.
     */
    public static final int CHECK_SOFT_UPDATE = 3;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below must run before setContentView, because Android rejects
        // window features once content has been added.
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aboutus_activity);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("关于我们");
        findViewById(R.id.new_version_jiance_layout).setOnClickListener(this);
        jinyuanbaoWB = (TextView) findViewById(R.id.jump_sinaweibo_text);
        jinyuanbaoWB.setText("@示例商城");
        findViewById(R.id.sina_weibo).setOnClickListener(this);
        findViewById(R.id.wchat_account).setOnClickListener(this);
        findViewById(R.id.official_website).setOnClickListener(this);
        findViewById(R.id.server_agreement).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        showNowVersionText = (TextView) findViewById(R.id.aboutsus_nowversion_text);
        String nowVersion = AppUtil.getAppVersion(AboutUsActivity.this);
        hasNewVersionHintIV = (ImageView) findViewById(R.id.aboutsus_has_newversion_iv);
        // The check result is not stored here; this only reads the flag kept under
        // app_has_new_version.
        isHasNewVersion = FileUtil.loadBoolean(AboutUsActivity.this, "app_has_new_version", false);
        // 有新版本
        if (isHasNewVersion) {
            hasNewVersionHintIV.setVisibility(View.VISIBLE);
        } else {// 无新版本
            if (!TextUtils.isEmpty(nowVersion)) {
                showNowVersionText.setVisibility(View.VISIBLE);
                showNowVersionText.setText("当前版本: V " + nowVersion);
            }
        }
    }

    @Override
    public void onSuccess(int msg, Object result) {
        // The bar is hidden for every tag, since it was shown when the check started.
        hideProgressBar();
        if (CHECK_SOFT_UPDATE == msg) {
            logger.v("检测版本成功");
            // A null result counts as no update available and only shows a toast.
            if (result != null) {
                onUpdate((SoftWareUpdateRequest.UpdateBean) result);
            } else {
                Toast.makeText(this, "已经是最新版本了", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * tab picks the dialog. "0" gives an upgrade dialog with a cancel button built with
     * create(true). "1" gives one with no negative button built with create(false). Any other
     * value shows nothing, and a null tab throws on equals. In both dialogs the title and message
     * fall back to the default text when the bean's fields are empty.
     */
    private void onUpdate(final SoftWareUpdateRequest.UpdateBean obj) {

        if (obj.tab.equals("0")) {
            NewAppAlertDialog.Builder builder = new NewAppAlertDialog.Builder(AboutUsActivity.this);
            String s = "有新版本可以升级";
            String title = "有新版本可以升级";
            if (!TextUtils.isEmpty(obj.desc)) {
                s = obj.desc;
            }

            if (!TextUtils.isEmpty(obj.title)) {
                title = obj.title;
            }

            builder.setDialogTitle(title);
            builder.setDialogMessage(s);
            builder.setPositiveBut("升级", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hands the whole bean to AppUpdateUtil, which performs the download.
                    AppUpdateUtil.doDownloadNewVersion(AboutUsActivity.this, obj);
                }
            });
            builder.setNegativeBut("取消", null);
            builder.create(true).show();
        } else if (obj.tab.equals("1")) {
            NewAppAlertDialog.Builder builder = new NewAppAlertDialog.Builder(AboutUsActivity.this);
            String s = "有新版本可以升级";
            String title = "有新版本可以升级";
            if (!TextUtils.isEmpty(obj.desc)) {
                s = obj.desc;
            }

            if (!TextUtils.isEmpty(obj.title)) {
                title = obj.title;
            }

            builder.setDialogTitle(title);
            builder.setDialogMessage(s);
            builder.setPositiveBut("升级", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUpdateUtil.doDownloadNewVersion(AboutUsActivity.this, obj);
                }
            });
            // Without a negative button, the upgrade button is the only action this dialog offers.
            builder.setNegativeBut(null, null);
            builder.create(false).show();// 强制升级 根据接口来确定是否是强制升级
        }
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        hideProgressBar();
    }

    @Override
    public void onClick(View v) {
        // Only the website case assigns this; the other branches build their own intents.
        Intent intent = null;
        switch (v.getId()) {
        case R.id.back:
            this.finish();
            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;
        case R.id.sina_weibo: {
            // 新浪微博
            clickSinaWeiboInfo(intent);
            break;
        }
        case R.id.official_website: {
            // 官网
            intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
            intent.putExtra("url", "http://www.shop.example/m/");
            startActivity(intent);
            this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        }
        // The request is posted before the bar appears, and the bar is hidden again in onSuccess
        // or onFailure.
        case R.id.new_version_jiance_layout: {// 检查新版本
            checkSoftWareUpdate();
            showProgressBar();
            break;
        }
        case R.id.server_agreement: {
            // The agreement path is appended to HostUtil.HOST, so this page follows whatever host
            // that constant holds.
            String protocolUrl = HostUtil.HOST + "shopwebview/protocol";

            Intent i = new Intent(AboutUsActivity.this, WebViewActivity.class);
            i.putExtra("url", protocolUrl);
            i.putExtra("title", "示例商城");
            startActivity(i);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            break;
        }
        default:
            break;
        }
    }

    private void clickSinaWeiboInfo(Intent intent) {
        // The passed-in intent is replaced here before any use, so its incoming value does not
        // matter.
        intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
        intent.putExtra("url", "http://weibo.com/u/1000000000");
        startActivity(intent);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void checkSoftWareUpdate() {
        logger.v("检测版本");
        RequestParams params = new RequestParams();
        // Sends the numeric version code as a string, so code 12 becomes "12" in the version
        // field.
        params.put("version", AppUtil.getAppVersionCode(AboutUsActivity.this) + "");
        // Passing this activity as listener routes the response back through onSuccess or
        // onFailure with msg equal to CHECK_SOFT_UPDATE.
        SoftWareUpdateRequest r = new SoftWareUpdateRequest(AboutUsActivity.this, params, this, CHECK_SOFT_UPDATE);
        HttpManager.getInstance().post(r);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same right-slide transition as the back button. The event
        // is then still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);

    }

}
