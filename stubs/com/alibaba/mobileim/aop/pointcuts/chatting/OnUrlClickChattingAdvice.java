// Stand-in for the Alibaba mobile IM SDK (chat service): a tap on a link in a message.

package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public interface OnUrlClickChattingAdvice {

	boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation);
}
