// Stand-in for the Alibaba mobile IM SDK (chat service): the quick-reply and voice buttons of the input bar.

package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

public interface CustomChattingReplyBarItemAdvice {

	int getFastReplyResId(YWConversation conversation);

	int getRecordResId(YWConversation conversation);

	boolean onFastReplyClick(Fragment fragment, YWConversation conversation);

	boolean onRecordItemClick(Fragment fragment, YWConversation conversation);
}
