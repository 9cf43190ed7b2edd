// Stand-in for the Alibaba mobile IM SDK (chat service): the app's source of names and profiles.

package com.alibaba.mobileim.contact;

import android.content.Intent;

public interface IYWContactProfileCallback {

	IYWContact onFetchContactInfo(String userId);

	Intent onShowProfileActivity(String userId);
}
