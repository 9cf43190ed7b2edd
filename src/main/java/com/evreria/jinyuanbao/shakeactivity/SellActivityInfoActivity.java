/*
 * Shows a detail screen with a fixed title, where the back button is the only control that gets a
 * listener. The layout is inflated first so that the title and back views can be found in it. Back
 * handling comes from mBackListener1 in the base activity.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;

public class SellActivityInfoActivity extends TranslateAnimationActivity implements View.OnClickListener,
		IRequestResultListener, LoadingInfoView.RefreshListener {
	/**
	 * Logger tag for this screen. No shown method writes to it.
	 */
	private static final ILogger logger = LoggerFactory
			.getLogger("SellActivityInfoActivity");
	TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_activity_info_activity);
		// findViewById only works after setContentView, so the title view is found after the
		// layout is inflated.
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("优惠详情");
		findViewById(R.id.back).setOnClickListener(mBackListener1);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSuccess(int msg, Object result) {
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
	}

	@Override
	public void onRefresh() {
	}

}
