// Stand-in for the Alibaba mobile IM SDK (chat service): the chat screen with one user
// (extra EXTRA_USER_ID). It lists the conversation's messages, marks them read while shown, and
// sends what the user types. Names come from the app's profile callback, else the user id.

package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class ChattingActivity extends Activity {

	public static final String EXTRA_USER_ID = "extraUserId";

	private YWIMCore core;
	private YWConversation conversation;
	private ArrayAdapter<String> adapter;
	private String peerName;

	private final IYWConversationListener listener = () -> {
		if (conversation.getUnreadCount() > 0) {
			core.markReaded(conversation);
		}
		showMessages();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		core = YWAPI.getIMKitInstance().getIMCore();
		String userId = getIntent().getStringExtra(EXTRA_USER_ID);
		conversation = core.getConversation(userId);
		peerName = userId;
		IYWContactProfileCallback profiles = core.getContactManager().getContactProfileCallback();
		IYWContact profile = profiles == null ? null : profiles.onFetchContactInfo(userId);
		if (profile != null && !TextUtils.isEmpty(profile.getShowName())) {
			peerName = profile.getShowName();
		}
		setTitle(peerName);

		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(v -> {
			String text = input.getText().toString().trim();
			if (!text.isEmpty()) {
				core.sendMessage(conversation, text);
				input.setText("");
			}
		});
		LinearLayout bar = new LinearLayout(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(bar);
		setContentView(layout);

		core.addConversationListener(listener);
		listener.onItemUpdated();
	}

	private void showMessages() {
		adapter.clear();
		for (YWMessage message : conversation.getMessages()) {
			String author = message.getAuthorId() != null && message.getAuthorId().equals(core.getLoginUserId()) ? "我" : peerName;
			adapter.add(author + ": " + message.getContent());
		}
	}

	@Override
	protected void onDestroy() {
		core.removeConversationListener(listener);
		super.onDestroy();
	}
}
