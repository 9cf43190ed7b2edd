// Stand-in for the Alibaba mobile IM SDK (chat service). No chat server can be reached, so this
// class is the service itself, in memory: sign-in, the conversation list with unread counts, and
// the messages. receiveMessage stands for the server delivering a message to this device.

package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.List;

public class YWIMCore implements IYWLoginService, IYWConversationService {

	private final YWIMKit kit;
	private final String appKey;
	private final YWContactManager contactManager = new YWContactManager();
	private final List<YWConversation> conversations = new ArrayList<YWConversation>();
	private final List<IYWConversationListener> listeners = new ArrayList<IYWConversationListener>();
	private YWLoginState loginState = YWLoginState.idle;
	private String loginId;

	YWIMCore(YWIMKit kit, String appKey) {
		this.kit = kit;
		this.appKey = appKey;
	}

	public IYWConversationService getConversationService() {
		return this;
	}

	public YWContactManager getContactManager() {
		return contactManager;
	}

	public YWLoginState getLoginState() {
		return loginState;
	}

	/** The in-memory service never loses its connection, so the listener is never called. */
	public void addConnectionListener(IYWConnectionListener listener) {
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
	}

	/** The signed-in account, or null. */
	public String getLoginUserId() {
		return loginId;
	}

	/**
	 * Answers on the main thread, as the server's reply would arrive: an account and a password sign
	 * in; a missing one is refused with onError.
	 */
	@Override
	public void login(final YWLoginParam param, final IWxCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(param.userId) || TextUtils.isEmpty(param.password)) {
				loginState = YWLoginState.fail;
				callback.onError(1, "账号或密码为空");
			} else {
				loginId = param.userId;
				loginState = YWLoginState.success;
				callback.onSuccess();
			}
		});
	}

	/** A message from fromUserId arrives: its conversation gets it as unread and moves to the top. */
	public void receiveMessage(String fromUserId, String content) {
		YWConversation conversation = getConversation(fromUserId);
		conversation.addMessage(new YWMessage(fromUserId, content, System.currentTimeMillis()), true);
		moveToTop(conversation);
		kit.notifyMessage(content);
	}

	/** The signed-in user writes to the conversation. */
	public void sendMessage(YWConversation conversation, String content) {
		conversation.addMessage(new YWMessage(loginId, content, System.currentTimeMillis()), false);
		moveToTop(conversation);
	}

	/** The conversation with userId, begun if there is none. */
	public YWConversation getConversation(String userId) {
		for (YWConversation conversation : conversations) {
			if (conversation.getConversationId().equals(userId)) {
				return conversation;
			}
		}
		YWConversation conversation = new YWConversation(userId, YWConversationType.P2P, new YWP2PConversationBody(userId, appKey));
		conversations.add(0, conversation);
		return conversation;
	}

	IYWContact findContact(String userId) {
		for (YWConversation conversation : conversations) {
			if (conversation.getConversationId().equals(userId)) {
				return ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
			}
		}
		return null;
	}

	private void moveToTop(YWConversation conversation) {
		conversations.remove(conversation);
		conversations.add(0, conversation);
		changed();
	}

	private void changed() {
		for (IYWConversationListener listener : new ArrayList<IYWConversationListener>(listeners)) {
			listener.onItemUpdated();
		}
	}

	@Override
	public List<YWConversation> getConversationList() {
		return conversations;
	}

	@Override
	public void addConversationListener(IYWConversationListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeConversationListener(IYWConversationListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void markAllReaded() {
		for (YWConversation conversation : conversations) {
			conversation.clearUnread();
		}
		changed();
	}

	@Override
	public void markReaded(YWConversation conversation) {
		conversation.clearUnread();
		changed();
	}

	@Override
	public void deleteConversation(YWConversation conversation) {
		conversations.remove(conversation);
		changed();
	}
}
