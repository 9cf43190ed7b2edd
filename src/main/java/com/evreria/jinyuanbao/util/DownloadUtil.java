/*
 * Starts a normal-mode APK download after checking that the URL is non-empty. An empty URL only
 * produces a failure toast.
 */
package com.evreria.jinyuanbao.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

/***
 * 下载工具类
 */
public class DownloadUtil {

    private static final IJYBLog logger = JYBLogFactory.getLogger("download");

    private DownloadUtil() {

    }

    public static void downloadAPK(Context context, String url, String description) {
        if (TextUtils.isEmpty(url)) {
            // Uses the application context for the toast, not the context that was passed in.
            Toast.makeText(AppUtil.getAppContext().getApplicationContext(), "对不起，下载失败，无效的下载链接", Toast.LENGTH_SHORT).show();
        } else {
            logger.d("start to download apk：" + url);
            DownloadAPK downloadTask = new DownloadAPK(context, url, description, null);
            downloadTask.downLoadFile();
        }
    }

}
