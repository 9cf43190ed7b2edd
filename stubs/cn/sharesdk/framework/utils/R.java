// Stand-in for ShareSDK (social sign-in and sharing service): its cache folder for shared images.

package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {

	/** The app's cache folder (the callers name no folder inside it); the path ends with "/". */
	public static String getCachePath(Context context, String folder) {
		return context.getCacheDir().getAbsolutePath() + "/";
	}
}
