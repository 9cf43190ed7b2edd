/*
 * Builds a two-tab screen: a list of tab titles and a list of fragments are paired by position and
 * handed to SlideTab, which reports tab changes back through onTabSelected. All setup happens in
 * onCreate.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.fragment.BaseFragment;
import com.evreria.jinyuanbao.fragment.FansFragment;
import com.evreria.jinyuanbao.fragment.MessageFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.SlideTab;

import java.util.ArrayList;

/**
 * 粉丝和消息
 *
 */
public class FansMessageActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener,SlideTab.ITabSlidListener {
	private static final IJYBLog logger = JYBLogFactory.getLogger("FansMessageActivity");


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fansactivity);
		
		SlideTab slidTab  = new SlideTab(this, findViewById(R.id.tabpagerootview));
		// Titles and fragments are matched by position. Index 0 is the message tab with
		// MessageFragment and index 1 is the user tab with FansFragment, so both lists must keep
		// the same order.
		ArrayList<String> list = new ArrayList<String>();
		list.add("消息");
		list.add("用户");
		
		ArrayList<BaseFragment> frgList =new ArrayList<BaseFragment>();
		BaseFragment messageFrg = new MessageFragment();
		frgList.add(messageFrg);
		BaseFragment fansFrg = new FansFragment();
		frgList.add(fansFrg);
		slidTab.init(list, frgList);
		slidTab.setTabSlidListener(this);
		// Runs the selection handling for tab 0 once, so the starting state matches the first tab.
		onTabSelected(0);
		
		
	}


	private void doLogin() {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}
	}


	@Override
	public void onTabSelected(int position) {
	}


	@Override
	public void onSuccess(int requestCode, Object result) {
	}


	@Override
	public void onFailure(int requestCode, AbsBusinessRequest.BaseResult error) {
	}

}
