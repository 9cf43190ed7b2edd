// Stand-in for ShareSDK (social sign-in and sharing service): the QQ好友 platform.

package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME, "QQ好友");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
