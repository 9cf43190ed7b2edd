package com.evreria.jinyuanbao.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evreria.jinyuanbao.protocol.Protocol;

/**
 * The server every request and page goes to. HOST must end with "/".
 */
public final class HostUtil {

	/**
	 * Protocol.FINALHOST, unless the setting "data_server" (default SharedPreferences, written by
	 * DebugActivity) names another server. Read once, on first use; DebugActivity may reassign it.
	 * Protocol.HOST, which the pages of the tools tab use, is pointed at the same server.
	 */
	public static String HOST = Protocol.HOST = dataServer();

	/**
	 * Relative: AppSearchListRequest puts it before its path, which HttpManager then puts after
	 * HOST.
	 */
	public static String JAVA_HOST = "";

	private HostUtil() {
	}

	private static String dataServer() {
		Context context = AppUtil.getAppContext();
		String server = context == null ? null
				: PreferenceManager.getDefaultSharedPreferences(context).getString("data_server", null);
		return TextUtils.isEmpty(server) ? Protocol.FINALHOST : server;
	}
}
