// Stand-in for ShareSDK (social sign-in and sharing service): the 微信朋友圈 platform.

package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME, "微信朋友圈");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
