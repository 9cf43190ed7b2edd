// Stand-in for ShareSDK (social sign-in and sharing service): the signed-in user of one platform,
// kept in memory for the life of the process.

package cn.sharesdk.framework;

public class PlatformDb {
	String userId;
	String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
