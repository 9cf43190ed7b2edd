// Stand-in for the Alibaba mobile IM SDK (chat service): a person one chats with.

package com.alibaba.mobileim.contact;

public interface IYWContact {

	String getUserId();

	String getAppKey();

	String getShowName();

	String getAvatarPath();
}
