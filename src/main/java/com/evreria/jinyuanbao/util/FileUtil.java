/*
 * Wraps one private SharedPreferences file named Constants.APP_NAME for typed settings, plus
 * helpers for external storage, the status bar height, uploading a saved crash log and resetting
 * the server address. Every save uses commit, which writes before it returns, on the caller's
 * thread. restoreDefaultServerConfig works on the default SharedPreferences, a separate file from
 * the one the load and save methods use, and also resets the static hosts in HostUtil and
 * Protocol.
 */
package com.evreria.jinyuanbao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.evreria.jinyuanbao.buisnessrequest.ErrorInfoRequest;
import com.evreria.jinyuanbao.protocol.Protocol;
import com.evreria.jinyuanbao.request.HttpManager;
import com.loopj.android.http.RequestParams;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.FileInputStream;

/**
 * 本地存储：应用的设置项（一个SharedPreferences文件）和SD卡文件
 */
public final class FileUtil {

	private FileUtil() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE);
	}

	/** "" when nothing is stored. */
	public static String loadString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * A key stored with another type makes getBoolean throw ClassCastException.
	 */
	public static boolean loadBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void saveInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static int loadInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	/** 加载框的提示文字 */
	public static String getTip(Context context) {
		return "正在努力加载，请稍候...";
	}

	public static boolean isSdcardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdcardRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Writes data to dir/name, creating dir; append adds to what the file holds. */
	public static void saveFile(String dir, String name, byte[] data, boolean append) {
		File folder = new File(dir);
		// mkdirs creates missing parent folders; a write error is printed and not passed to the
		// caller.
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name), append)) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int getStatusBarHeight(Context context) {
		// Looks the system dimen up by name; 0 when the platform has no such resource.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Sends the crash log kept in files/crash.log (if any) to the server, then deletes it. */
	public static void commitCrashLog(Context context) {
		File log = new File(context.getFilesDir(), "crash.log");
		if (!log.exists()) {
			return;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(log))) {
			// The whole file is read into one buffer of its length, then sent as the "content"
			// field.
			byte[] text = new byte[(int) log.length()];
			in.readFully(text);
			RequestParams params = new RequestParams();
			params.put("content", new String(text, "UTF-8"));
			HttpManager.getInstance().post(new ErrorInfoRequest(context, params, null, 0));
			// The log is deleted once the request is handed to HttpManager; a read error leaves it
			// in place for the next call.
			log.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Back to the server the app was installed with: drops the "data_server" setting. */
	public static void restoreDefaultServerConfig(Context context) {
		// Without the key, HostUtil.dataServer falls back to FINALHOST on its next first use; the
		// two assignments below apply the change to the running process.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("data_server").commit();
		HostUtil.HOST = Protocol.FINALHOST;
		Protocol.HOST = Protocol.FINALHOST;
	}
}
