/*
 * Loading dialog that inflates R.layout.process with the Transparent_Dialog style. It can swap the
 * background view's resource and spins the loading image with R.anim.rotate. Callers use
 * showMessage, which shows the dialog first so that onCreate has looked up the views before any
 * text is set.
 */
package com.evreria.jinyuanbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

/**
 * 等待时的loading对话框
 */
public class ProcessDialog extends Dialog {

    private ImageView mLoadingImg;  //加载图标
    private TextView mMesssageTV;   //显示信息的textview
    private View mProgressBg;       //背景
    /**
     * -1 means no custom background; onCreate applies the resource only when the two-argument
     * constructor passed another id.
     */
    private int mBgId = -1;         //背景id

    public ProcessDialog(Context context) {
        super(context, R.style.Transparent_Dialog);
    }

    public ProcessDialog(Context context, int bgresid) {
        super(context, R.style.Transparent_Dialog);
        mBgId = bgresid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.process);

        mLoadingImg = (ImageView) findViewById(R.id.loadingimg);
        mMesssageTV = (TextView) findViewById(R.id.messagetv);
        mProgressBg = findViewById(R.id.progressbg);

        if (mBgId != -1) {
            mProgressBg.setBackgroundResource(mBgId);
        }
    }

    /**
     * 显示信息
     *
     * @param message
     */
    public void showMessage(String message) {
        // show() must come first: on the first call it runs onCreate, which assigns mMesssageTV,
        // so setting text before it would use a null field.
        show();
        if (!TextUtils.isEmpty(message)) {
            mMesssageTV.setText(message);
        } else {
            mMesssageTV.setText("");
            mMesssageTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus change, gained or lost, so the rotation is reloaded and restarted
        // each time.
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate);
        mLoadingImg.startAnimation(animation);
    }
}
