/*
 * Account page that shows the stored account and mobile number and opens the change-mobile or
 * change-password page. Views are bound once in onCreate, and their text is reloaded from FileUtil
 * in onResume. onClick maps each row to its target activity, then starts it with one shared start
 * and slide-left transition.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.util.FileUtil;

/**
 * 账号管理：显示登录账号和手机号，进入更换手机号、修改密码。
 */
public class AccountManagerActivity extends TranslateAnimationActivity implements View.OnClickListener {

	private TextView mAccountTv;
	private TextView mMobileTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_manager_activity);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		mAccountTv = (TextView) findViewById(R.id.account_manager_account);
		mMobileTv = (TextView) findViewById(R.id.account_manager_mobile);
		findViewById(R.id.account_manager_mobile_layout).setOnClickListener(this);
		findViewById(R.id.account_manager_password_layout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 更换手机号后账号和手机号可能已变，每次回到本页重新读取
		mAccountTv.setText(FileUtil.loadString(this, "account"));
		mMobileTv.setText(FileUtil.loadString(this, "mobile"));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.account_manager_mobile_layout:
			intent = new Intent(this, ResetMobileNumberActivity.class);
			break;
		case R.id.account_manager_password_layout:
			intent = new Intent(this, ResetPasswordActivity.class);
			break;
		default:
			// A click from any other view starts nothing and skips the transition.
			return;
		}
		startActivity(intent);
		// The transition is set right after startActivity so it applies to this launch.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
