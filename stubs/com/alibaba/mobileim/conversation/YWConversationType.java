// Stand-in for the Alibaba mobile IM SDK (chat service): person to person, group, or shop.

package com.alibaba.mobileim.conversation;

public enum YWConversationType {
	P2P, Tribe, SHOP
}
