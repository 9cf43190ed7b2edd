/*
 * Lists seven shop examples; tapping one logs a Umeng analytics event and opens WebViewActivity on
 * that shop's preview page. onCreate makes this activity the click listener of all seven views.
 * onClick maps the tapped view's id to a fixed preview address. caseWeb then builds the intent and
 * starts it with a left-push slide animation.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.umeng.analytics.MobclickAgent;

public class SuccedCaseActivity extends TranslateAnimationActivity implements
View.OnClickListener, IRequestResultListener {
	
	/**
	 * The seven case views are kept only so the shared click listener can be attached. Their ids
	 * must match the cases handled in onClick, or a tap opens nothing.
	 */
	private View case1View;
	private View case2View;
	private View case3View;
	private View case4View;
	private View case5View;
	private View case6View;
	private View case7View;
	TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.succed_case_layout);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("店铺案例");
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		
		case1View = findViewById(R.id.case1);
		case2View = findViewById(R.id.case2);
		case3View = findViewById(R.id.case3);
		case4View = findViewById(R.id.case4);
		case5View = findViewById(R.id.case5);
		case6View = findViewById(R.id.case6);
		case7View = findViewById(R.id.case7);
		// Every case view goes to the same onClick, which tells them apart by view id rather than
		// by separate listeners.
		case1View.setOnClickListener(this);
		case2View.setOnClickListener(this);
		case3View.setOnClickListener(this);
		case4View.setOnClickListener(this);
		case5View.setOnClickListener(this);
		case6View.setOnClickListener(this);
		case7View.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case passes its own fixed address to caseWeb. An id outside case1 to case7 falls to
		// default, so nothing is logged or opened.
		switch (v.getId()) {
		
		case R.id.case1:
			
			String case1_preViewUrl = "http://www.mall.example/index.php/shopwebview/index/shopweb_id/503";
			caseWeb(case1_preViewUrl);
			break;
		case R.id.case2:
			
			String case2_preViewUrl = "http://www.mall.example/index.php/shopwebview/index/shopweb_id/165";
			caseWeb(case2_preViewUrl);
			break;
		case R.id.case3:
			
			String case3_preViewUrl = "http://www.mall.example/index.php/shopwebview/index/shopweb_id/447";
			caseWeb(case3_preViewUrl);
			break;
		case R.id.case4:
			
			String case4_preViewUrl = "http://www.mall.example/index.php/shopwebview/index/shopweb_id/480";
			caseWeb(case4_preViewUrl);
			break;
		case R.id.case5:
			
			String case5_preViewUrl = "http://www.mall.example/index.php/shopwebview/index/shopweb_id/605";
			caseWeb(case5_preViewUrl);
			break;
		case R.id.case6:
			
			String case6_preViewUrl = "http://www.mall.example/index.php/shopwebview/index/shopweb_id/488";
			caseWeb(case6_preViewUrl);
			break;
		case R.id.case7:
			
			String case7_preViewUrl = "http://www.mall.example/index.php/shopwebview/index/shopweb_id/748";
			caseWeb(case7_preViewUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * Records the analytics event before launching. The target activity gets the address under the
	 * "url" extra and a fixed title under the "title" extra.
	 */
	private void caseWeb(String preViewUrl) {
		MobclickAgent.onEvent(SuccedCaseActivity.this, "成功案例");

		Intent intent = new Intent(SuccedCaseActivity.this,
				WebViewActivity.class);
		intent.putExtra("url", preViewUrl);
		intent.putExtra("title", "金元宝");

		startActivity(intent);
		// overridePendingTransition is called right after startActivity, so the slide animation
		// applies to this launch.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onSuccess(int msg, Object result) {

	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
	}
}
