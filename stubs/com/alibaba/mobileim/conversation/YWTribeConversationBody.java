// Stand-in for the Alibaba mobile IM SDK (chat service): the group of a group conversation. The
// stand-in's service carries person-to-person conversations only.

package com.alibaba.mobileim.conversation;

public class YWTribeConversationBody {

	private final Tribe tribe;

	public YWTribeConversationBody(String tribeName) {
		tribe = new Tribe(tribeName);
	}

	public Tribe getTribe() {
		return tribe;
	}

	public static class Tribe {
		private final String name;

		Tribe(String name) {
			this.name = name;
		}

		public String getTribeName() {
			return name;
		}
	}
}
