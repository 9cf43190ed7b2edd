// Stand-in for the Alibaba mobile IM SDK (chat service): the other person of a person-to-person
// conversation. The service knows only the user's id and app; names come from the app's profile
// callback.

package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class YWP2PConversationBody {

	private final IYWContact contact;

	public YWP2PConversationBody(final String userId, final String appKey) {
		contact = new IYWContact() {
			@Override
			public String getUserId() {
				return userId;
			}

			@Override
			public String getAppKey() {
				return appKey;
			}

			@Override
			public String getShowName() {
				return null;
			}

			@Override
			public String getAvatarPath() {
				return null;
			}
		};
	}

	public IYWContact getContact() {
		return contact;
	}
}
