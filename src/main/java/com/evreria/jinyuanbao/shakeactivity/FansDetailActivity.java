/*
 * Shows one fan's profile, fetched by the id passed in the FANS_ID extra, and lets the user open a
 * message thread with that fan. onCreate reads the id, shows the loading view and posts
 * FansDetailRequest. onSuccess then fills the name, times and avatar and hides the loading view,
 * while onFailure hides it and shows a toast. The edit button posts EditFansInfoRequest under its
 * own message code, which neither callback acts on.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.EditFansInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.FansDetailRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.UserInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

public class FansDetailActivity extends TranslateAnimationActivity implements View.OnClickListener,
        IRequestResultListener, LoadingInfoView.RefreshListener {
    private static final IJYBLog logger = JYBLogFactory.getLogger(FansDetailActivity.class
            .getSimpleName());
    /**
     * Request codes that onSuccess and onFailure switch on to tell the two requests apart.
     */
    private static final int MSG_FANS_DETAIL = 0;
    private static final int MSG_EDIT_FANS = 1;
    /**
     * Intent extra key for the fan id; the id is sent as user_id and also forwarded to the message
     * screen.
     */
    public static final String FANS_ID = "fans_id";
    TextView mTitle;
    LoadingInfoView mLoadingInfoView;
    ImageView pic;
    private TextView mName;
    private TextView mDes;
    private TextView mCtime;
    private TextView mLastLoginTime;
    private UserInfo mUserInfo;
    private String mFansID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fans_detail_activity);
        mFansID = getIntent().getStringExtra(FANS_ID);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("用户详情");
        findViewById(R.id.back).setOnClickListener(mBackListener1);
        pic = (ImageView) findViewById(R.id.img);
        mName = (TextView) findViewById(R.id.name);
        mDes = (TextView) findViewById(R.id.des);
        mCtime = (TextView) findViewById(R.id.ctime);
        mLastLoginTime = (TextView) findViewById(R.id.last_login);
        findViewById(R.id.editcomment).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
        mLoadingInfoView.setRefreshListener(this);
        mLoadingInfoView.showLoading();
        loadFansDetail();
    }

    /**
     * Posts the detail request with the fan id as user_id; the answer arrives in onSuccess or
     * onFailure under MSG_FANS_DETAIL.
     */
    private void loadFansDetail() {
        RequestParams params = new RequestParams();
        FansDetailRequest request = new FansDetailRequest(this, params, this, MSG_FANS_DETAIL);
        params.put("user_id", mFansID);
        HttpManager.getInstance().post(request);
    }
    
    /**
     * Posts the edit request with a fixed categoty_id of "1"; its answer comes back under
     * MSG_EDIT_FANS and falls to the default branches.
     */
    private void UpdateFansRemark() {
        RequestParams params = new RequestParams();
        EditFansInfoRequest request = new EditFansInfoRequest(this, params, this, MSG_EDIT_FANS);
        params.put("categoty_id", "1");
        HttpManager.getInstance().post(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editcomment:
                UpdateFansRemark();
                break;
            case R.id.send:
                // The fan id is passed on as OPENID so the message screen opens for this fan.
                Intent i = new Intent(this, MessageDetailActivity.class);
                i.putExtra(MessageDetailActivity.OPENID, mFansID);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
            case MSG_FANS_DETAIL:
                mLoadingInfoView.setVisibility(View.GONE);
                mUserInfo = (UserInfo) result;
                // An empty nickname leaves the name view as the layout set it; the two time fields
                // are shown as received.
                if (!TextUtils.isEmpty(mUserInfo.nickname)) {
                    mName.setText(mUserInfo.nickname);
                }
                mCtime.setText(mUserInfo.ctime);
                mLastLoginTime.setText(mUserInfo.last_login_time);
                imageLoader.displayImage(mUserInfo.headimgurl, pic, options);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // Only a failed detail load is reported: the loading view is hidden and a short toast is
        // shown.
        switch (msg) {
            case MSG_FANS_DETAIL:
                mLoadingInfoView.setVisibility(View.GONE);
                Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

}
