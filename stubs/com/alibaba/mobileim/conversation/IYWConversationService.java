// Stand-in for the Alibaba mobile IM SDK (chat service): the conversations of the signed-in user.

package com.alibaba.mobileim.conversation;

import java.util.List;

public interface IYWConversationService {

	/** One live list, newest conversation first, that the service keeps up to date. */
	List<YWConversation> getConversationList();

	void addConversationListener(IYWConversationListener listener);

	void removeConversationListener(IYWConversationListener listener);

	void markAllReaded();

	void markReaded(YWConversation conversation);

	void deleteConversation(YWConversation conversation);
}
