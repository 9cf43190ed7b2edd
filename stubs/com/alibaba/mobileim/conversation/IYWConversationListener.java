// Stand-in for the Alibaba mobile IM SDK (chat service): told after any conversation changed.

package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {

	void onItemUpdated();
}
