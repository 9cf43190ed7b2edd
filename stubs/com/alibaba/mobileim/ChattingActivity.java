// Stand-in for the Alibaba mobile IM SDK (chat service): the chat screen with one user
// (extra EXTRA_USER_ID); the chat itself is its ChattingFragment.

package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ChattingActivity extends FragmentActivity {

	public static final String EXTRA_USER_ID = "extraUserId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			ChattingFragment chat = new ChattingFragment();
			chat.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commit();
		}
	}
}
