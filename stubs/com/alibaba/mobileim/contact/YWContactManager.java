// Stand-in for the Alibaba mobile IM SDK (chat service): holds the app's profile callback, which
// WXAPI hands out.

package com.alibaba.mobileim.contact;

public class YWContactManager {

	private IYWContactProfileCallback profileCallback;

	public void setContactProfileCallback(IYWContactProfileCallback callback) {
		profileCallback = callback;
	}

	public IYWContactProfileCallback getContactProfileCallback() {
		return profileCallback;
	}
}
