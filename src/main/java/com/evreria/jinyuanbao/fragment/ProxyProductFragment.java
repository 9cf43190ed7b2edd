/*
 * Hosts a supplier web page in a WebView and hands every link the page opens to a separate
 * WebViewActivity. onViewCreated builds the home URL from stored ids (postDate), shows a loading
 * view, registers a local broadcast receiver and calls initWebView, which clears old cache files,
 * configures the WebView and starts the load. The WebViewClient callbacks share the error and
 * isFisrt flags to decide when the loading or error overlay is hidden. onRefresh and the
 * refresh_proxy broadcast both reload the page.
 */
package com.evreria.jinyuanbao.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.LoadingInfoView;

import java.io.File;

public class ProxyProductFragment extends BaseFragment implements LoadingInfoView.RefreshListener {

    private static final IJYBLog logger = JYBLogFactory.getLogger("[ProxyProductFragment]");
    private WebView mWebView;
    private LoadingInfoView mView;
    /**
     * The home URL is built once in onViewCreated and reused by the first load and by onRefresh,
     * so it keeps the ids read at that moment.
     */
    private String url;
    private String companyid, m1_companyid, m1_shopid, client, shopid;
    /**
     * Any page load whose URL contains this substring is moved into a new WebViewActivity instead
     * of this WebView.
     */
    public static String JUMP_LEFT_URL = "/slideleft";
    /**
     * Set by onReceivedError and cleared only in onRefresh; while true, finished loads leave the
     * error view on screen.
     */
    private boolean error;
    private boolean isFisrt;// 是否是第一次加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 首页url
        url = HostUtil.HOST + "Supplierview/index" + postDate();
        mWebView = (WebView) view.findViewById(R.id.wv_proxy);
        mView = (LoadingInfoView) view.findViewById(R.id.error_proxy);
        mView.setRefreshListener(this);
        // 加载数据
        mView.setVisibility(View.VISIBLE);
        mView.showLoading(FileUtil.getTip(getActivity()));
        isFisrt = true;
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction("refresh_proxy");
        // Registered with the app's local broadcast manager, so only in-app broadcasts with action
        // refresh_proxy reach mReceiver.
        BoxApplication.getLocalBroadcastManager().registerReceiver(mReceiver, filter);
        initWebView();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_proxy")) {
                // The query is rebuilt here so newly stored ids take effect; this local shadows
                // the field, so onRefresh still loads the older URL.
                String url = HostUtil.HOST + "Supplierview/index" + postDate();
                mWebView.loadUrl(url);
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        // The cutoff is the current time, so every cache entry last modified before this call is
        // deleted on each setup.
        clearCacheFolder(AppUtil.getAppContext().getCacheDir(), System.currentTimeMillis());

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 点击按钮,本地网页中的超链接的跳转
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(AppUtil.getAppContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // This catches loads of the marker URL that reach the page start, stopping them
                // here and opening them in their own activity.
                if (url.contains(JUMP_LEFT_URL)) {
                    mWebView.stopLoading();
                    Intent intent = new Intent(AppUtil.getAppContext(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

                // On the very first start the loading view stays up until onPageFinished; on later
                // starts it is hidden at once unless an error is pending.
                if (!error && !isFisrt) {
                    mView.setVisibility(View.GONE);
                    error = false;
                }
                isFisrt = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                logger.v("加载完成");
                // Because error is only reset in onRefresh, a page finishing after a failure does
                // not hide the error view.
                if (!error) {
                    mView.setVisibility(View.GONE);
                    error = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                logger.v("加载失败了");
                // 加载失败,显示加载失败,点击重新加载
                error = true;
                mView.showError(true);
            }
        });

        WebSettings settings = mWebView.getSettings();

        // 设置支持javascript
        settings.setJavaScriptEnabled(true);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置字符集
        settings.setDefaultTextEncodingName("utf-8");

        // 设置自定义的浏览器版本
        String useragent = settings.getUserAgentString();
        String nowVersion = AppUtil.getAppVersion(AppUtil.getAppContext());
        // With app version "2.1" the agent becomes the default string followed by "jinyuanbao
        // Version/2.1".
        settings.setUserAgentString(useragent + "jinyuanbao Version/" + nowVersion);

        mWebView.loadUrl(url);

    }

    /**
     * Builds the query string; the company and shop ids are DES-encrypted first, and if encryption
     * throws, the field keeps whatever value it held before.
     */
    private String postDate() {
        shopid = FileUtil.loadString(getActivity(), "shopweb_id");
        companyid = FileUtil.loadString(getActivity(), "company_id");

        if (!TextUtils.isEmpty(companyid)) {
            try {
                m1_companyid = DESHelper.encrypt(companyid, "YOUR_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!TextUtils.isEmpty(shopid)) {
            try {
                m1_shopid = DESHelper.encrypt(shopid, "YOUR_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String microid = FileUtil.loadString(getActivity(), "micro_id");
        String appVersion = AppUtil.getAppVersion(getActivity());

        client = "android";

        String channel = AppUtil.getMetaDataValue(AppUtil.getAppContext(), "UMENG_CHANNEL");
        // Side effect: stores the channel read from manifest metadata in a shared static for other
        // code.
        Constants.CHANNEL = channel;

        // Values are joined in as they are, with no URL encoding.
        return "?company_id=" + m1_companyid + "&client=" + client + "&v=" + appVersion + "&micro_id=" + microid
                + "&shopweb_id=" + m1_shopid + "&channel=" + channel;
    }

    @Override
    public void onRefresh() {
        logger.v("重新加载网页");
        error = false;
        mWebView.loadUrl(url);

    }

    /**
     * 递归删除目录中最后修改时间早于给定时间戳的文件
     *
     * @return 删除的文件数
     */
    private int clearCacheFolder(final File dir, final long numDays) {
        // Directories are emptied recursively before their own delete is tried; a delete that
        // fails is not counted. Any exception stops the scan and the count so far is returned.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return deletedFiles;
    }

}
