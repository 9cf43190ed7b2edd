// Stand-in for the Alibaba mobile IM SDK (chat service): the chat screen's title bar.

package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.conversation.YWConversation;

public interface CustomChattingTitleAdvice {

	View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation);
}
