/*
 * A broadcast receiver that starts the system package installer for an APK in the app's internal
 * files directory. It reads a bare file name from the "filename" extra, and it acts only if that
 * name resolves inside the files directory and the file exists there. It then starts an
 * ACTION_VIEW activity with a file Uri and the APK MIME type. Errors are logged to the "download"
 * logger and are not passed on.
 */
package com.evreria.jinyuanbao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.io.File;
import java.io.IOException;

public class PackageIntallBroadcast extends BroadcastReceiver {
	private static final IJYBLog logger = JYBLogFactory.getLogger("download");

	@Override
	public void onReceive(Context context, Intent intent) {
		String fileName = intent.getStringExtra("filename");
		// Empty or null names are skipped, as are names that leave the directory, such as
		// "../x.apk".
		if (!TextUtils.isEmpty(fileName) && isInFilesDir(context, fileName)) {
			String filePath = getFilePath(context);

			File file = new File(filePath + File.separator + fileName);
			if (file != null && file.exists()) {
				installAPK(context, fileName);
			}
		}
	}

	private void installAPK(Context context, String name) {
		Uri uri;
		if (!isInFilesDir(context, name)) {
			return;
		}
		try {
			String fileName = getFilePath(context) + File.separator + name;
			uri = Uri.fromFile(new File(fileName));
			Intent install = new Intent(Intent.ACTION_VIEW);
			// 广播接收者不是Activity，启动安装界面需要新任务
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(install);
		} catch (Exception ex) {
			logger.e("install download apk file error", ex);
		}
	}

	private String getFilePath(Context context) {
		String filePath = context.getFilesDir().getAbsolutePath();
		return filePath;
	}

	/**
	 * Canonical paths resolve "." and ".." segments and symlinks before the comparison. Appending
	 * the separator means a sibling such as "<files>2/a.apk" does not pass, and a name that
	 * resolves to the directory itself, such as ".", gives "<files>", which lacks the trailing
	 * separator and fails.
	 */
	private boolean isInFilesDir(Context context, String name) {
		try {
			File base = new File(getFilePath(context)).getCanonicalFile();
			File file = new File(getFilePath(context) + File.separator + name).getCanonicalFile();
			return file.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException ex) {
			logger.e("resolve download apk file error", ex);
			return false;
		}
	}
}
