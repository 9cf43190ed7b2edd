// Stand-in for the Alibaba mobile IM SDK (chat service): the group of a group conversation. The
// stand-in's service carries person-to-person conversations only, so it makes none.

package com.alibaba.mobileim.conversation;

public abstract class YWTribeConversationBody {

	public abstract Tribe getTribe();

	public interface Tribe {
		String getTribeName();
	}
}
