/*
 * Software-update helpers. The downloaded APK's path comes from
 * DownloadAPK.createUpdateVersionFileName; it is used to test whether a new version is already on
 * disk. Version info is saved through FileUtil when no update is offered, and doDownloadNewVersion
 * hands the download to DownloadAPK.
 */
package com.evreria.jinyuanbao.util;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.buisnessrequest.SoftWareUpdateRequest;
import com.evreria.jinyuanbao.buisnessrequest.Softupdate.CheckNewVersionRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.io.File;

/**
 * 软件升级相关的类
 * 
 */

public class AppUpdateUtil {
    /** debug 用的log实现 */
    private static final IJYBLog logger = JYBLogFactory.getLogger("AppUpdateUtil");

	/**
	 * 判断是否已下载新的版本
	 * @param context Context,上下文Context
	 * @return boolean,返回true为已下载最新版本,false为还没有下载最新版本
	 */
	public static boolean hasDownloadNewVersion(Context context) {
		// Only the file's existence is tested, not its size or contents.
		File f = createNewVersionFile(context);
		if (f != null && f.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 返回新版本的本地文件
	 * @param context Context,上下文context
	 * @return File,返回新版本的文件
	 */
	private static File createNewVersionFile(Context context) {
		// Constructing a File only builds a path object; nothing is created on disk here.
		File apkFile = new File(DownloadAPK.createUpdateVersionFileName(context));
		return apkFile;
	}

	public static void checkNewVersion(Context context) {
	}
	
	/**
	 * 不允许升级或没有下载地址时保存版本信息
	 * 
	 * @param context
	 * @param newVersionInfo
	 */
	public static void showUpdate(Context context, final CheckNewVersionRequest.NewVersionBean newVersionInfo) {
	    int updateType = newVersionInfo.updateType;
	    // TextUtils.isEmpty is true for both null and "", so a missing url counts the same as
	    // updateType 0.
	    if(updateType == 0 || TextUtils.isEmpty(newVersionInfo.url)) {
	        //不允许用户升级，直接保存了
	        FileUtil.saveString(context, Constants.UPDATE_INFO, newVersionInfo.toString());
	        return;
	    }
	}


	public static void doDownloadNewVersion(Context context, SoftWareUpdateRequest.UpdateBean updateInfo){
		//下载新的版本
	    DownloadAPK apk = new DownloadAPK(context, updateInfo);
	    // The download begins only on this call; creating the DownloadAPK object alone does not
	    // start it.
	    apk.downLoadFile();
	}

}
