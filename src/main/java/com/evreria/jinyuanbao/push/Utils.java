/*
 * Static helpers for push callbacks: a shared text log and a persisted binding flag.
 */
package com.evreria.jinyuanbao.push;

import android.content.Context;

import com.evreria.jinyuanbao.util.FileUtil;

/**
 * 百度推送的绑定状态与回调日志（PushMessageReceiver）
 */
public class Utils {

	/** 推送回调的文字记录，每条一行 */
	public static String logStringCache = "";

	/** 记录是否已绑定百度推送 */
	public static void setBind(Context context, boolean flag) {
		// The flag is stored under the "bind_flag" key, which any reader of the binding state must
		// use.
		FileUtil.saveBoolean(context, "bind_flag", flag);
	}
}
