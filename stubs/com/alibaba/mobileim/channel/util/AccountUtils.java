// Stand-in for the Alibaba mobile IM SDK (chat service): account ids.

package com.alibaba.mobileim.channel.util;

public class AccountUtils {

	/** The stand-in's ids carry no prefix, so the short id is the id itself. */
	public static String getShortUserID(String longUserId) {
		return longUserId;
	}
}
