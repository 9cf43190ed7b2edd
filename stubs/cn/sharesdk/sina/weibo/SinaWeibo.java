// Stand-in for ShareSDK (social sign-in and sharing service): the 新浪微博 platform.

package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME, "新浪微博");
	}
}
