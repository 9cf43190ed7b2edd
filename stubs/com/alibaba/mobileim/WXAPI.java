// Stand-in for the Alibaba mobile IM SDK (chat service): contact look-ups on the current kit
// (YWAPI.init must have run).

package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;

public class WXAPI {

	private static final WXAPI INSTANCE = new WXAPI();

	public static WXAPI getInstance() {
		return INSTANCE;
	}

	private YWIMCore core() {
		return YWAPI.getIMKitInstance().getIMCore();
	}

	/** The callback set through YWContactManager.setContactProfileCallback, or null. */
	public IYWContactProfileCallback getContactProfileCallback() {
		return core().getContactManager().getContactProfileCallback();
	}

	/** The stand-in takes no cross-app callback, so there is none. */
	public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
		return null;
	}

	/** The contact of the conversation with userId, or null if there is none. */
	public IYWContact getWXIMContact(String userId) {
		return core().findContact(userId);
	}
}
