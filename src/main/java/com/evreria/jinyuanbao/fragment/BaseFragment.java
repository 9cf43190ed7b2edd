/*
 * Common base for the app's fragments: it keeps the attached activity and its resources, shows and
 * hides a reusable loading dialog, and listens for the local logout broadcast from onCreate until
 * onDestroy, passing it to the onLogout hook. As an IRequestResultListener it routes request
 * results to the onResultSuccess and onResultFailure hooks, dropping successes that arrive once
 * the activity is gone or finishing. It also offers shared image-loading options, a fade-in
 * listener and empty hooks for subclasses.
 */
package com.evreria.jinyuanbao.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.NewProcessDialog;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.SeparateTabStacks;
import com.evreria.jinyuanbao.util.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BaseFragment extends Fragment implements IRequestResultListener {
    /**
     * Message code posted by showProgressBar and handled by handler to refresh the dialog text.
     */
    protected static final int UPDATE_TIP = 0;
    protected NewProcessDialog mProgress;
    protected Activity mFragmentContext;
    protected Resources mResources;
    /**
     * Built without a Looper argument, so it runs on the thread that constructs the fragment.
     * About a second after the dialog shows, it swaps the text for FileUtil.getTip, skipping this
     * if no dialog exists or the fragment has left its activity.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case (UPDATE_TIP):
                    if (mProgress != null && getActivity() != null) {
                        mProgress.getTextView().setText(FileUtil.getTip(getActivity()));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the activity before super.onAttach so subclasses can use mFragmentContext, for
     * example for toasts.
     */
    public void onAttach(final Activity activity) {
        mFragmentContext = activity;
        mResources = activity.getResources();
        super.onAttach(activity);
    }


    /**
     * The dialog is built once and reused by later calls. Its width is the screen width divided by
     * 1.7 and rounded: 1080 pixels gives 1080 / 1.7 + 0.5 = 635.79, cast to 635. BadTokenException
     * or IllegalStateException from showing on an unusable window is only printed.
     */
    protected void showProgressBar() {
        if (needShowProgressBar()) {
            try {
                Context ctx = getActivity();
                if (ctx != null) {
                    if (mProgress == null) {
                        mProgress = new NewProcessDialog(getActivity());
                        mProgress.setDes("努力加载中……");

                    }
                    mProgress.show();
                    Window dialogWindow = mProgress.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    DisplayMetrics d = new DisplayMetrics(); // 创建一个DisplayMetrics对象
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
                    lp.width = (int) ((float) d.widthPixels / 1.7 + 0.5);
                    dialogWindow.setAttributes(lp);
                    // Each show queues one more tip update for a second later.
                    handler.sendEmptyMessageDelayed(UPDATE_TIP, 1000);
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    protected void hideProgressBar() {
        try {
            // Dismissing a dialog whose window is no longer attached can throw
            // IllegalArgumentException; it is caught so hiding does not pass it to the caller.
            if (mProgress != null) {
                mProgress.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses return false to make showProgressBar do nothing.
     */
    protected boolean needShowProgressBar() {
        return true;
    }

    /**
     * ImageLoader 图片加载库
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * 图片加载第一次显示监听器
     */
    protected static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so shared by every listener instance: an image URI fades in over 500 ms the
         * first time it finishes loading and appears without animation afterwards.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // Assumes the listener is used only with ImageView targets; any other view causes
                // a ClassCastException.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // stack stays null unless the host activity is a SeparateTabStacks.
        if (getActivity() instanceof SeparateTabStacks) {
            stack = (SeparateTabStacks) getActivity();
        }
        regisLanguageReceiver();
    }

    @Override
    public void onDestroy() {
        if (mLanguageChangeReceiver != null) {
            BoxApplication
                    .getLocalBroadcastManager().
                    unregisterReceiver(mLanguageChangeReceiver);
            // Nulling the field keeps a later onDestroy from unregistering the receiver a second
            // time.
            mLanguageChangeReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Reacts only to action.user.logout, the one action registered for it.
     */
    private BroadcastReceiver mLanguageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.user.logout")) {

                onLogout();
            }

        }
    };

    private void regisLanguageReceiver() {
        IntentFilter f = new IntentFilter();
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addAction("action.user.logout");
        BoxApplication.getLocalBroadcastManager().registerReceiver(mLanguageChangeReceiver, f);
    }

    protected void onLogin() {

    }

    protected void onLogout() {

    }

    protected void onCreateMall() {

    }


    protected void onTabChaned() {

    }


    protected SeparateTabStacks stack = null;

    /**
     * Returning false means the fragment does not consume the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Images with an empty URI or a failed load show the tip drawable; loaded images are cached in
     * memory and on disk.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.tip)
            .showImageOnFail(R.drawable.tip)
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    protected LocalBroadcastManager getLoacalBroadcastManager() {
        return BoxApplication.getLocalBroadcastManager();
    }

    public void onTabRefresh() {

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        onResultFailure(msg, error);
    }

    /**
     * Successes reach onResultSuccess only while the activity exists and is not finishing;
     * onFailure forwards failures without that check.
     */
    @Override
    public void onSuccess(int msg, Object result) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            onResultSuccess(msg, result);
        }
    }

    protected void onResultSuccess(int msg, Object result) {
    }

    protected void onResultFailure(int msg, AbsBusinessRequest.BaseResult error) {
    }

}
