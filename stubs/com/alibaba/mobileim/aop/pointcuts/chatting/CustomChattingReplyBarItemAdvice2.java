// Stand-in for the Alibaba mobile IM SDK (chat service): extra buttons of the input bar.

package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.List;

public interface CustomChattingReplyBarItemAdvice2 {

	List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation);

	void onReplyBarItemClick(Fragment fragment, ReplyBarItem replyBarItem, YWConversation conversation);
}
