// Stand-in for the Alibaba mobile IM SDK (chat service): the app's source of names for users of other apps.

package com.alibaba.mobileim.contact;

public interface IYWCrossContactProfileCallback {

	IYWContact onFetchContactInfo(String userId, String appKey);
}
