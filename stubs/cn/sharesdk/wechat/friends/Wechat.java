// Stand-in for ShareSDK (social sign-in and sharing service): the 微信好友 platform.

package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME, "微信好友");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
