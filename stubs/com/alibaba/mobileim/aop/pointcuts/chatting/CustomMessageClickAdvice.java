// Stand-in for the Alibaba mobile IM SDK (chat service): taps on messages.

package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWMessage;

public interface CustomMessageClickAdvice {

	boolean onMessageClick(Fragment fragment, YWMessage message);

	boolean onMessageLongClick(Fragment fragment, YWMessage message);
}
