/*
 * Two-tab page for notices and messages, built on SlideTab, that also shares touches with its
 * fragments. onCreate pairs tab titles with fragments by index and may open the second tab.
 * Registered listeners receive every touch event before normal dispatch runs.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.fragment.AppMsgFragment;
import com.evreria.jinyuanbao.fragment.AppNoticeFragment;
import com.evreria.jinyuanbao.fragment.BaseFragment;
import com.evreria.jinyuanbao.view.SlideTab;

import java.util.ArrayList;

/**
 * 通知和消息：“通知”标签为AppNoticeFragment，“消息”标签为AppMsgFragment（IM会话）。
 * IM通知栏带"jump"=true打开，直接显示消息标签。触摸事件转给注册的MyTouchListener。
 */
public class AppNoticeAndMsgActivity extends TranslateAnimationActivity {

	public interface MyTouchListener {
		void onTouchEvent(MotionEvent event);
	}

	private ArrayList<MyTouchListener> mTouchListeners = new ArrayList<MyTouchListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fansactivity);

		SlideTab slidTab = new SlideTab(this, findViewById(R.id.tabpagerootview));
		ArrayList<String> list = new ArrayList<String>();
		list.add("通知");
		list.add("消息");
		ArrayList<BaseFragment> frgList = new ArrayList<BaseFragment>();
		frgList.add(new AppNoticeFragment());
		frgList.add(new AppMsgFragment());
		// Titles and fragments are matched by list position: index 0 is 通知 with AppNoticeFragment,
		// and index 1 is 消息 with AppMsgFragment.
		slidTab.init(list, frgList);
		if (getIntent().getBooleanExtra("jump", false)) {
			// Index 1 is the 消息 tab.
			slidTab.setPage(1);
		}
	}

	public void registerMyTouchListener(MyTouchListener listener) {
		mTouchListeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyTouchListener listener : mTouchListeners) {
			// Listeners are called in registration order. The return value still comes from normal
			// dispatch, so a listener cannot consume the touch.
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
