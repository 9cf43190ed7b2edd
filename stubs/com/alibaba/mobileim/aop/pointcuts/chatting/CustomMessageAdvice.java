// Stand-in for the Alibaba mobile IM SDK (chat service): custom and location messages.

package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;

public interface CustomMessageAdvice {

	View getCustomMessageView(Fragment fragment, YWMessage message);

	View getCustomGeoMessageView(Fragment fragment, YWMessage message);

	void onCustomMessageClick(Fragment fragment, YWMessage message);

	void onCustomMessageLongClick(Fragment fragment, YWMessage message);

	void onGeoMessageClick(Fragment fragment, YWMessage message);

	void onGeoMessageLongClick(Fragment fragment, YWMessage message);
}
