// Stand-in for the Alibaba mobile IM SDK (chat service): the chat with one user (argument
// ChattingActivity.EXTRA_USER_ID). It lists the conversation's messages, marks them read while shown,
// and sends what the user types. Names come from the app's profile callback, else the user id. The
// advice bound through AdviceBinder gives the title bar, the background, the text bubbles and what a
// tap on a message does; without a title advice the screen's title is the user's name.

package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class ChattingFragment extends Fragment implements Pointcut {

	private YWIMCore core;
	private YWConversation conversation;
	private ArrayAdapter<YWMessage> adapter;
	private String peerName;
	private BaseAdvice advice;

	private final IYWConversationListener listener = () -> {
		if (conversation.getUnreadCount() > 0) {
			core.markReaded(conversation);
		}
		adapter.clear();
		adapter.addAll(conversation.getMessages());
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		core = YWAPI.getIMKitInstance().getIMCore();
		String userId = getArguments().getString(ChattingActivity.EXTRA_USER_ID);
		conversation = core.getConversation(userId);
		peerName = userId;
		IYWContactProfileCallback profiles = core.getContactManager().getContactProfileCallback();
		IYWContact profile = profiles == null ? null : profiles.onFetchContactInfo(userId);
		if (profile != null && !TextUtils.isEmpty(profile.getShowName())) {
			peerName = profile.getShowName();
		}
		advice = AdviceBinder.newAdvice(this);

		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<YWMessage>(getActivity(), android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				YWMessage message = getItem(position);
				boolean mine = message.getAuthorId() != null && message.getAuthorId().equals(core.getLoginUserId());
				row.setText((mine ? "我" : peerName) + ": " + message.getContent());
				if (advice instanceof CustomChattingBubbleStyleAdvice) {
					CustomChattingBubbleStyleAdvice bubbles = (CustomChattingBubbleStyleAdvice) advice;
					// 0 keeps the plain row
					row.setBackgroundResource(mine ? bubbles.getRightTextMsgBackgroundResId() : bubbles.getLeftTextMsgBackgroundResId());
				}
				return row;
			}
		};
		list.setAdapter(adapter);
		if (advice instanceof CustomMessageClickAdvice) {
			CustomMessageClickAdvice clicks = (CustomMessageClickAdvice) advice;
			list.setOnItemClickListener((parent, view, position, id) -> clicks.onMessageClick(this, adapter.getItem(position)));
			list.setOnItemLongClickListener((parent, view, position, id) -> clicks.onMessageLongClick(this, adapter.getItem(position)));
		}
		final EditText input = new EditText(getActivity());
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(v -> {
			String text = input.getText().toString().trim();
			if (!text.isEmpty()) {
				core.sendMessage(conversation, text);
				input.setText("");
			}
		});
		LinearLayout bar = new LinearLayout(getActivity());
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		if (advice instanceof CustomChattingTitleAdvice) {
			layout.addView(((CustomChattingTitleAdvice) advice).getCustomTitleView(this, getActivity(), inflater, conversation),
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density));
		} else {
			getActivity().setTitle(peerName);
		}
		if (advice instanceof CustomChattingBackgroundAdvice) {
			layout.setBackgroundResource(((CustomChattingBackgroundAdvice) advice).getChattingBackgroundResId());
		}
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(bar);

		core.addConversationListener(listener);
		listener.onItemUpdated();
		return layout;
	}

	@Override
	public void onDestroyView() {
		core.removeConversationListener(listener);
		super.onDestroyView();
	}
}
