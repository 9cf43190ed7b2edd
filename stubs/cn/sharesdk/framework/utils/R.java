// Stand-in for ShareSDK (social sign-in and sharing service): its cache folder for shared images.

package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** The app's cache folder, or folder inside it, made if missing; the path ends with "/". */
	public static String getCachePath(Context context, String folder) {
		File dir = folder == null ? context.getCacheDir() : new File(context.getCacheDir(), folder);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
