// Stand-in for ShareSDK (social sign-in and sharing service): the QQ空间 platform.

package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME, "QQ空间");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
