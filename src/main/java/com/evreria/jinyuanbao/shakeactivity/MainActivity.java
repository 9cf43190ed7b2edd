/*
 * Builds the main screen: a five-page sliding tab bar of fragments, a side drawer with account,
 * feedback, help, about and logout entries, and an action bar with a notice bell. onCreate starts
 * the sharing and push SDKs, signs in to IM with the saved mobile number, builds the views,
 * registers a local broadcast receiver, posts a home data request and, one second later, a version
 * check. Both requests report back through onSuccess and onFailure, routed by the integer code
 * each request was created with. Values stored through FileUtil carry state between launches, such
 * as the guide flag, the new-version flag and the splash image URL.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.activity.NewAppAlertDialog;
import com.evreria.jinyuanbao.activity.NewProcessDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.BindPushActionRequest;
import com.evreria.jinyuanbao.buisnessrequest.HomeFragmentDataRequest;
import com.evreria.jinyuanbao.buisnessrequest.SoftWareUpdateRequest;
import com.evreria.jinyuanbao.fragment.BaseFragment;
import com.evreria.jinyuanbao.fragment.CustomerFragment;
import com.evreria.jinyuanbao.fragment.HomeFragment;
import com.evreria.jinyuanbao.fragment.ProductManageFragment;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.im.IMHelper;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.HomeAllData;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUpdateUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.SlideTab;
import com.evreria.jinyuanbao.weiquan.fragment.WQFragment;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Serves as its own result listener for network requests, as the click listener for every guide,
 * drawer and action bar view, and as the slide listener for the tab bar.
 */
public class MainActivity extends ActionBarActivity implements IRequestResultListener, View.OnClickListener,
        SlideTab.ITabSlidListener {

    private static final IJYBLog logger = JYBLogFactory.getLogger("MainActivity");
    /**
     * Static, so it keeps the last selected tab index across activity instances; onCreate resets
     * it to TAB_HOME and onTabSelected updates it.
     */
    public static int mCurrentTab = 0;
    /** Set when the IM signs in again under a changed mobile number (IMHelper.loginWX). */
    public static boolean isChangeMobile = false;

    /**
     * Tab indices match the order in which initTabHost adds titles and fragments; the fifth page,
     * at index 4, has no constant.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_SHOP = 1;
    public static final int TAB_GOODS = 2;
    public static final int TAB_CUSTOMER = 3;

    /**
     * Request codes are handed to each business request and come back as msg in onSuccess and
     * onFailure. They are unrelated to the tab indices even where the values coincide, as 3 does
     * with TAB_CUSTOMER.
     */
    public static final int CHECK_SOFT_UPDATE = 3;
    public static final int LOAD_CART_LIST = 4;
    public static final int BIND_PUSH_RECEIVER = 5;
    public static final int GET_SHOP_WAY_INFO = 9;
    
    /**
     * Intent extra naming the tab to open first; a missing extra falls back to 0, the home tab.
     */
    public static final String JUMP_INDEX = "jump_index";
    
    private DrawerLayout mDrawerLayout;
    private ActionBar actionBar;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private FrameLayout mFrameLayout;
    private TextView loginAccount;
    // 新版本提示pop
    private ImageView aboutUsHintPop;
    /**
     * Red dot on the action bar bell. It shows when home data reports notice equal to 1 and hides
     * once the bell is tapped.
     */
    private ImageView actionBarUnreadPop;

    /**
     * Time of the last back press that showed the exit hint. It stays 0 until then, so the first
     * press always shows the hint.
     */
    private long mExitTime;
    private View mMainSlidMenu;
    private ImageView mSlidIcon;
    private View mSlidContentView;

    /**
     * Decides which branch onClickSlideMenu takes next; each call flips it.
     */
    private boolean mIsMenuOpen = false;

    Animation push_right_in;
    Animation push_left_out;
    Animation alpha_in;
    protected NewProcessDialog mProgress;

    private CustomerFragment mCustomerFragment;
    private WQFragment mWqFragment;
    private ImageView mGoodsGuideIV;
    /**
     * True once the user has dismissed the goods guide overlay. onCreate reads it from storage,
     * and initActionBar uses it to decide whether the action bar starts hidden.
     */
    private boolean is_showGuide;
    private int mJumpIndex = 0;
    ShopFragment mShopFragment = null;
    
    /**
     * Guards the shop tab animation so it runs at most once per activity instance.
     */
    private boolean mFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化SDK
        ShareSDK.initSDK(this);
        // Reset here because mCurrentTab is static and may still hold the index from an earlier
        // instance.
        mCurrentTab = TAB_HOME;
        mFirstTime = true;
        
        // 通知栏跳转
        mJumpIndex = getIntent().getIntExtra(MainActivity.JUMP_INDEX, 0);
        // 初始化个推服务
        PushManager.getInstance().initialize(getApplicationContext());
        // 登录IM（账号为登录返回的手机号）
        IMHelper.getInstance().loginWX(FileUtil.loadString(this, "mobile"), null);

        // Views exist only after setContentView, so every findViewById below depends on this call
        // coming first.
        setContentView(R.layout.activity_tab);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawingCacheBackgroundColor(getResources().getColor(R.color.transparent));
        mDrawerLayout.setDrawerListener(new MyDrawerListener());

        mFrameLayout = (FrameLayout) findViewById(R.id.start_drawer);
        mGoodsGuideIV = (ImageView) findViewById(R.id.guide_home_source_iv);
        // The stored flag defaults to false, so on a first launch the guide overlay shows and the
        // action bar stays hidden until the overlay is tapped.
        is_showGuide = FileUtil.loadBoolean(this, "show_main_goodssource_guide", false);
        if (is_showGuide) {
            mGoodsGuideIV.setVisibility(View.GONE);
        } else {
            mGoodsGuideIV.setVisibility(View.VISIBLE);
        }
        mGoodsGuideIV.setOnClickListener(this);
        // Must run after mDrawerLayout and is_showGuide are set: the toggle wraps the drawer, and
        // the flag decides whether the action bar hides.
        initActionBar();

        push_left_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        push_right_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        alpha_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        // 侧滑菜单界面
        mMainSlidMenu = findViewById(R.id.main_slid_menu);
        findViewById(R.id.tv_account_manager).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.commonqa).setOnClickListener(this);
        findViewById(R.id.contactus_layout).setOnClickListener(this);
        aboutUsHintPop = (ImageView) mMainSlidMenu.findViewById(R.id.slidemenu_contactus_newversion_iv);
        mMainSlidMenu.setOnClickListener(this);
        mSlidContentView = (View) findViewById(R.id.slidecontentview);
        // 显示登录账号
        String userAccount = FileUtil.loadString(this, "account");
        loginAccount = (TextView) findViewById(R.id.slidemenu_login_account);
        // An empty stored account leaves the label with its layout text.
        if (!TextUtils.isEmpty(userAccount)) {
            loginAccount.setText("当前账号:" + userAccount);
        }
        // Runs after mJumpIndex is read from the intent, so the tab bar can open on that page.
        initTabHost();
        // 接受通知
        // 1、为广播接受器 设置广播过滤器可接受的action、category
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lqh.lightinthebox.exit_app");
        filter.addAction("action.refresh.newaccount");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered on the app-wide local broadcast manager; onDestroy unregisters it.
        BoxApplication.getLocalBroadcastManager().registerReceiver(mExitReceiver, filter);
        // Home data comes back under GET_SHOP_WAY_INFO and drives the notice dot and the splash
        // image.
        getShopGetWayInfo();
        // The version check is posted one second later through a Handler created here on the main
        // thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                checkSoftWareUpdate();
            }
        }, 1000);
    }
    

    /**
     * Sets up the action bar: a custom view holding the notice bell and its unread dot, a
     * main-colour background, a logo in place of the title, and a home button tied to the drawer
     * toggle.
     */
    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.pop_red);
        actionBar.getCustomView().findViewById(R.id.iv_home_notice).setOnClickListener(this);
        actionBarUnreadPop = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_home_notice_unread);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setSplitBackgroundDrawable(new ColorDrawable(0));
        Drawable dr = getResources().getDrawable(R.color.maincolor);
        actionBar.setBackgroundDrawable(dr);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setLogo(R.drawable.menulogo2);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.slidemenuicon2,
                R.string.photo, R.string.photo);
        // syncState aligns the toggle's indicator with the drawer's current open or closed state.
        mActionBarDrawerToggle.syncState();
        // While the guide overlay is showing, the action bar stays hidden; the guide click handler
        // shows it again.
        if (!is_showGuide) {
            actionBar.hide();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Titles and fragments are added in matching order, so each title sits at the same index as
     * its fragment.
     */
    private void initTabHost() {
        SlideTab s = new SlideTab(this, findViewById(R.id.tabpagerootview));
        ArrayList<String> ss = new ArrayList<String>();
        ss.add("首页");
        ss.add("店铺");
        ss.add("商品");
        ss.add("顾客");
        ss.add("微圈");
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(new HomeFragment());
        // The shop fragment is kept in a field so that onTabSelected can play its animation.
        mShopFragment = new ShopFragment();
        fragments.add(mShopFragment);
        fragments.add(new ProductManageFragment());
        mCustomerFragment = new CustomerFragment();
        mWqFragment = new WQFragment();
        fragments.add(mCustomerFragment);
        fragments.add(mWqFragment);
        
        s.init(ss, fragments);
        s.setTabSlidListener(this);
        // onTabSelected is also called directly so the first page's selection effects run; for
        // example, a jump index of 1 plays the shop animation at once.
        s.setPage(mJumpIndex);
        onTabSelected(mJumpIndex);
    }

    /**
     * 广播接收，接收通知的事件
     */
    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {

        // Handles the two actions registered in onCreate. The exit action finishes this activity
        // at once. The account-refresh action reloads the saved account name into the drawer
        // label.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断Action
            String actioin = intent.getAction();
            if (actioin.equals("com.lqh.lightinthebox.exit_app")) {
                finish();
                return;
            }
            // 修改账号
            if (actioin.equals("action.refresh.newaccount")) {
                String userAccount = FileUtil.loadString(context, "account");
                loginAccount = (TextView) findViewById(R.id.slidemenu_login_account);
                // As in onCreate, an empty account keeps the label text already shown.
                if (!TextUtils.isEmpty(userAccount)) {
                    loginAccount.setText("当前账号:" + userAccount);
                }
            }

        }
    };

    /**
     * Dispatches by request code. A non-null update result goes to onUpdate, and a null one
     * records that no new version exists. For home data, it hides the progress dialog and, when
     * the data is present, updates the notice dot and the splash image.
     */
    @Override
    public void onSuccess(int msg, Object result) {
        if (CHECK_SOFT_UPDATE == msg) {
            logger.v("检测版本成功");
            if (result != null) {
                SoftWareUpdateRequest.UpdateBean obj = (SoftWareUpdateRequest.UpdateBean) result;
                onUpdate(obj);
            } else {
                FileUtil.saveBoolean(MainActivity.this, "app_has_new_version", false);
            }
        } else if (msg == GET_SHOP_WAY_INFO) {
            hideProgressBar();
            HomeAllData homeAllData = (HomeAllData) result;
            if (homeAllData != null) {
                getNoticePopInfo(homeAllData);
                handleSplashImage(homeAllData.img);
            }

        }
    }
    
    /**
     * Keeps the cached splash image in step with the server URL. An empty URL deletes the local
     * image. Otherwise the image is downloaded again when the URL differs from the saved one or no
     * local path is recorded. For example, a saved a.png against a server b.png triggers a
     * download, while a.png against a.png with a stored path does nothing.
     */
    private void handleSplashImage(String imgUrl) {
        String localImageUrl = FileUtil.loadString(getApplicationContext(), "splash_img_url");
        if(TextUtils.isEmpty(imgUrl)) {
            AppUtil.deleteSplashBG(getApplicationContext());
        } else if(!imgUrl.equals(localImageUrl) || TextUtils.isEmpty(AppUtil.getSplashImagePath(getApplicationContext()))) {
            AppUtil.loadSplashBG(getApplicationContext(), imgUrl);
        }
    }

    /**
     * Any notice value other than 1, including 0, hides the dot.
     */
    private void getNoticePopInfo(HomeAllData homeAllData) {
        int noticePop = homeAllData.notice;
        logger.v("外层通知栏上的未读气泡====" + noticePop);
        if (noticePop == 1) {
            actionBarUnreadPop.setVisibility(View.VISIBLE);
        } else {
            actionBarUnreadPop.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the progress dialog only if one exists. An IllegalArgumentException from dismiss
     * is printed and swallowed, so this callback does not crash.
     */
    private void hideProgressBar() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();

            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the installed version code as a string, so code 12 becomes "12"; the reply arrives
     * under CHECK_SOFT_UPDATE.
     */
    private void checkSoftWareUpdate() {
        logger.v("检测版本");
        RequestParams params = new RequestParams();
        params.put("version", AppUtil.getAppVersionCode(this) + "");
        SoftWareUpdateRequest r = new SoftWareUpdateRequest(this, params, this, CHECK_SOFT_UPDATE);
        HttpManager.getInstance().post(r);
    }

    /**
     * The analytics session calls are paired: onResume here and onPause below.
     */
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Posts the home data request with an empty parameter set; the result returns under
     * GET_SHOP_WAY_INFO.
     */
    private void getShopGetWayInfo() {
        RequestParams params = new RequestParams();
        // 请求主页数据
        HomeFragmentDataRequest r = new HomeFragmentDataRequest(this, params, this, GET_SHOP_WAY_INFO);
        HttpManager.getInstance().post(r);
    }

    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * 新版本信息
     * 
     * @param obj
     */
    private void onUpdate(final SoftWareUpdateRequest.UpdateBean obj) {
        // Skipped once the activity is finishing. Both branches mark the drawer logo and the
        // about-us entry with a red dot and store app_has_new_version as true; only the else
        // branch can show a dialog.
        if (!isFinishing()) {
            // An isNotice of "0" shows the markers without a dialog. Any other value, including an
            // empty one, moves on to the dialog branch.
            if (!TextUtils.isEmpty(obj.isNotice) && obj.isNotice.equals("0")) {
                // 在图标右边显示一个红点
                actionBar.setLogo(R.drawable.menulogo2_pop);
                aboutUsHintPop.setVisibility(View.VISIBLE);
                // 保存更新状态，方便于显示"关于我们"上的小点
                FileUtil.saveBoolean(MainActivity.this, "app_has_new_version", true);

            } else {
                // 在图标右边显示一个红点
                actionBar.setLogo(R.drawable.menulogo2_pop);
                aboutUsHintPop.setVisibility(View.VISIBLE);
                // 保存更新状态，方便于显示"关于我们"上的小点
                FileUtil.saveBoolean(MainActivity.this, "app_has_new_version", true);
                // tab picks the dialog style. "0" gives upgrade and cancel buttons and passes true
                // to create; "1" gives only the upgrade button and passes false; any other value
                // shows nothing. A null tab throws in equals and lands in the catch below, so no
                // dialog appears.
                try {
                    if (obj.tab.equals("0")) {
                        NewAppAlertDialog.Builder builder = new NewAppAlertDialog.Builder(this);
                        String s = "有新版本可以升级";
                        String title = "有新版本可以升级";
                        // The server's desc and title replace the default text only when they are
                        // non-empty.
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
                                // Hands the whole update bean to the download helper.
                                AppUpdateUtil.doDownloadNewVersion(MainActivity.this, obj);
                            }
                        });
                        builder.setNegativeBut("取消", null);
                        builder.create(true).show();
                    } else if (obj.tab.equals("1")) {
                        NewAppAlertDialog.Builder builder = new NewAppAlertDialog.Builder(this);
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
                                AppUpdateUtil.doDownloadNewVersion(MainActivity.this, obj);
                            }
                        });
                        builder.setNegativeBut(null, null);
                        builder.create(false).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only a failed version check is logged. A failed home data request changes nothing, so the
     * notice dot and the splash image keep their previous state.
     */
    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        if (error != null) {
            if (CHECK_SOFT_UPDATE == msg) {
                logger.v("检测版本出错");
            }
        }
    }

    /**
     * Forwards each drawer event to the toggle, so the home indicator follows the drawer's
     * position and state.
     */
    private class MyDrawerListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerClosed(View view) {
            mActionBarDrawerToggle.onDrawerClosed(view);
        }

        @Override
        public void onDrawerOpened(View view) {
            mActionBarDrawerToggle.onDrawerOpened(view);
        }

        @Override
        public void onDrawerSlide(View view, float slideOffset) {
            mActionBarDrawerToggle.onDrawerSlide(view, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            mActionBarDrawerToggle.onDrawerStateChanged(newState);
        }

    }

    /**
     * Routes clicks from the guide overlay, the action bar bell and the drawer entries. Each
     * drawer entry closes the drawer after starting its screen. The bell clears the unread dot
     * after starting the notice screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Dismissing the guide saves the flag as true, so later launches keep the guide hidden
            // and show the action bar from the start.
            case R.id.guide_home_source_iv: {
                mGoodsGuideIV.setVisibility(View.GONE);
                actionBar.show();
                FileUtil.saveBoolean(this, "show_main_goodssource_guide", true);
                break;
            }
            case R.id.iv_home_notice: {
                // 通知栏
                Intent i = new Intent(this, AppNoticeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                actionBarUnreadPop.setVisibility(View.GONE);

                break;

            }
            case R.id.tv_account_manager: {
                // 账号管理
                Intent i = new Intent(this, AccountManagerActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                mDrawerLayout.closeDrawer(mFrameLayout);
                break;
            }
            case R.id.feedback: {
                // 留言反馈
                Intent i = new Intent(this, QAActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                mDrawerLayout.closeDrawer(mFrameLayout);
                break;
            }
            case R.id.commonqa: {
                // Opens the help page in the shared web view screen, passing its URL and title as
                // extras.
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("url", "http://m.shop-help.example/");
                i.putExtra("title","常见问题");
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                mDrawerLayout.closeDrawer(mFrameLayout);
                break;
            }
            case R.id.contactus_layout: {
                // 关于我们
                Intent i = new Intent(this, AboutUsActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                mDrawerLayout.closeDrawer(mFrameLayout);
                break;
            }

            // The drawer closes at once; the logout itself waits for the dialog's confirm button.
            case R.id.logout: {
                showLogoutDialog();
                mDrawerLayout.closeDrawer(mFrameLayout);
                break;
            }

            default:
                break;
        }
    }

    /**
     * The dialog is created before its buttons are set, and the instance is final so both button
     * handlers can dismiss it. Confirming clears the stored account data, opens the login screen
     * with ignoautologin set, and finishes this activity.
     */
    private void showLogoutDialog() {
        JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(this);
        builder.setDialogTitle("确定退出账号？");
        builder.setDialogMessage(null);
        final JinyuanbaoAlertDialog mDialog = builder.create(false);
        builder.setPositiveBut("退出", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                clearAccountInfo();
                Intent i = new Intent(MainActivity.this, LoginActivity.class);
                // 如果设置了ignoautologin为true则登录页面不进行自动登录
                i.putExtra("ignoautologin", true);
                startActivity(i);
                MainActivity.this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        builder.setNegativeBut("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 清空账号信息
     */
    private void clearAccountInfo() {
        // Sends the stored push client id to the unbind request before clearing local ids.
        // auto_login becomes false, and the micro, company and shop web ids become empty strings.
        String clientID = FileUtil.loadString(MainActivity.this, "bind_client_id");
        bindPushAction(MainActivity.this, clientID);
        FileUtil.saveBoolean(this, "auto_login", false);
        FileUtil.saveString(this, "micro_id", "");
        FileUtil.saveString(this, "company_id", "");
        FileUtil.saveString(this, "shopweb_id", "");
    }

    /**
     * 调用 绑定和解绑推送服务接口
     * 
     * @param context
     * @param clientId
     */
    private static void bindPushAction(Context context, String clientId) {
        // The request gets a null result listener, so its outcome never reaches onSuccess or
        // onFailure; the BIND_PUSH_RECEIVER code only labels it.
        RequestParams params = new RequestParams();
        params.put("client_id", clientId);

        BindPushActionRequest request = new BindPushActionRequest(context, params, null, BIND_PUSH_RECEIVER);
        HttpManager.getInstance().post(request);
    }

    /**
     * Toggles the custom slide menu. Opening sets the open icon, shows the menu with a fade-in and
     * pushes the content view right. Closing restores the icon, pushes the content left and hides
     * the menu.
     */
    private void onClickSlideMenu() {
        if (mIsMenuOpen) {
            mIsMenuOpen = false;
            mSlidIcon.setImageResource(R.drawable.slidemenuicon);
            mSlidContentView.startAnimation(push_left_out);
            mMainSlidMenu.setVisibility(View.GONE);
        } else {
            mIsMenuOpen = true;
            mSlidIcon.setImageResource(R.drawable.slidemenuiconopen);
            mMainSlidMenu.setVisibility(View.VISIBLE);
            mMainSlidMenu.startAnimation(alpha_in);
            mSlidContentView.startAnimation(push_right_in);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering makes any repeated call skip the unregister.
        if (mExitReceiver != null) {
            BoxApplication.getLocalBroadcastManager().unregisterReceiver(mExitReceiver);
            mExitReceiver = null;
        }
    }

    @Override
    public void onTabSelected(int index) {
        // mCurrentTab is static, so the index stays readable after this instance is gone, until
        // onCreate resets it.
        mCurrentTab = index;
        if (mCurrentTab == TAB_SHOP) {
            // The shop animation plays only on the first selection of the shop tab in each activity
            // instance. onCreate resets mFirstTime.
            if(mFirstTime && mShopFragment != null) {
                mShopFragment.playAnimation();
                mFirstTime = false;
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button press to open or close the drawer; other
        // items fall through to the default handling.
        if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press counts. Held-key repeats and all other keys
        // return false, reporting them as unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // 点击返回键
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                BoxApplication.exitApp();
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * 组件的动画--隐藏
     * 
     * @return
     */
    private TranslateAnimation hideViewAnimation() {
        // 从自身位置向左移出一个屏幕宽度
        TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, -(float) AppUtil.getScreenWidth(), 0.0f, 0.0f);
        // Moves the view from its own position left by one full screen width over 500 ms; the
        // animation is returned unstarted for the caller to apply.
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

}
