// Stand-in for the Alibaba mobile IM SDK (chat service): one conversation, its messages and its
// unread count, as kept by YWIMCore.

package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {

	private final String id;
	private final YWConversationType type;
	private final Object body;
	private final List<YWMessage> messages = new ArrayList<YWMessage>();
	private int unreadCount;

	public YWConversation(String id, YWConversationType type, Object body) {
		this.id = id;
		this.type = type;
		this.body = body;
	}

	/** A YWP2PConversationBody or a YWTribeConversationBody. */
	public Object getConversationBody() {
		return body;
	}

	public String getConversationId() {
		return id;
	}

	public YWConversationType getConversationType() {
		return type;
	}

	public long getLatestTimeInMillisecond() {
		return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getTime();
	}

	public String getLatestContent() {
		return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getContent();
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public List<YWMessage> getMessages() {
		return messages;
	}

	/** Adds a message; one from someone else counts as unread. */
	public void addMessage(YWMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadCount++;
		}
	}

	public void clearUnread() {
		unreadCount = 0;
	}
}
