// Stand-in for the Alibaba mobile IM SDK (chat service): makes the kit. Each init makes a new, empty
// in-memory chat service.

package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {

	private static YWIMKit kit;

	public static void init(Application application, String appKey) {
		kit = new YWIMKit(application, appKey);
	}

	/** The kit of the last init, null before. */
	public static YWIMKit getIMKitInstance() {
		return kit;
	}
}
