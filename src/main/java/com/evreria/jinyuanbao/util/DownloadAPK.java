/*
 * Downloads an APK over HTTP on a background thread, shows its progress in a custom status-bar
 * notification, and then opens the system installer for it. Callers construct an instance and call
 * downLoadFile, which first runs checkEnviorment and then starts a worker thread that runs
 * downLoad and, afterwards, deleteOldFile. The worker reports back through a Handler created in
 * the constructor, so installAPK runs on the thread that built the object. The static
 * mDownloadingUrls set is shared by all instances and stops the same URL from being downloaded
 * twice at once. The presence of mNewVersionInfo selects update mode, which changes the storage
 * folder, the file name and the install path.
 */
package com.evreria.jinyuanbao.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.SoftWareUpdateRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载apk
 */
public class DownloadAPK {
    /**
     * URLs that are currently downloading, shared across instances. A URL is added in downLoadFile
     * and removed only when MESSAGE_DOWNLOADED is handled, which happens after both a successful
     * and a failed download.
     */
    private static Set<String> mDownloadingUrls = new HashSet<String>();

    private static final IJYBLog logger = JYBLogFactory.getLogger("download");

    private static final int MESSAGE_SAVED = 100;

    private static final int MESSAGE_DOWNLOADED = 101;

    /**
     * The notification is refreshed only on the first read and then on every 50th read, which
     * limits the number of notify calls.
     */
    private static final int STEP = 50;
    private static final String INSTALL_ACTION = "com.bixude.todayonsale.downloadpak.intall";

    private String mUrl;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private int mNotifyID;
    private Handler mHandler;
    private Context mContext;
    private String mFileName;

    private String mDescription;

    private SoftWareUpdateRequest.UpdateBean mNewVersionInfo;

    /**
     * Bound to the looper of the thread that ran the constructor. It turns worker-thread results
     * into install and cleanup work on that thread.
     */
    private class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SAVED:
                    installAPK();
                    break;
                case MESSAGE_DOWNLOADED:
                    DownloadAPK.mDownloadingUrls.remove(mUrl);
                    break;
            }
        }
    }

    public DownloadAPK(Context context, String url) {
        this(context, url, "", null);
    }

    public DownloadAPK(Context context, SoftWareUpdateRequest.UpdateBean info) {
        this(context, info.url, context.getString(R.string.app_update), info);
    }


    /**
     * Both shorter constructors delegate here. A non-null newVersionInfo switches to update mode,
     * which uses a fixed file name in internal storage instead of a time-stamped name on the SD
     * card.
     */
    public DownloadAPK(Context context, String url, String description, SoftWareUpdateRequest.UpdateBean newVersionInfo) {

        mUrl = url;
        mDescription = description;
        mContext = context;
        mNewVersionInfo = newVersionInfo;
        mHandler = new DownloadHandler();
        // The notification ID comes from the low 32 bits of the current time, so separate
        // downloads usually get separate notifications.
        mNotifyID = Math.abs((int) System.currentTimeMillis());
        // In normal mode the name embeds the creation time in milliseconds, for example
        // android_1700000000000.apk. checkAndDeleteOldFile later parses that number back out to
        // decide how old the file is.
        mFileName = newVersionInfo != null ? "LightInTheBox.apk" : "android_" + System.currentTimeMillis() + ".apk";

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(android.R.drawable.stat_sys_download,
                "正在下载", 1);
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (TextUtils.isEmpty(mDescription)) {
            mDescription = context.getString(R.string.app_update);
        }
        // 设置通知内容
        RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                R.layout.download_notification);
        rv.setProgressBar(R.id.progress_bar, 100, 0, false);
        rv.setTextViewText(R.id.progress_text, "0%");
        rv.setTextViewText(R.id.title, "title");
        rv.setTextViewText(R.id.description, mDescription);
        mNotification.contentView = rv;
        mNotification.contentView.setImageViewResource(R.id.appIcon, R.drawable.app_logo);

        // When the notification is tapped, it sends a broadcast carrying INSTALL_ACTION and the
        // file name. FLAG_UPDATE_CURRENT replaces the extras of any existing matching
        // PendingIntent.
        Intent intent = new Intent();
        intent.setAction(INSTALL_ACTION);
        intent.putExtra("filename", mFileName);
        mNotification.contentIntent = PendingIntent.getBroadcast(
                mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Does nothing if checkEnviorment fails. Otherwise it registers the URL before starting the
     * thread, so a second call for the same URL is rejected straight away.
     */
    public void downLoadFile() {
        if (checkEnviorment() == true) {
            mDownloadingUrls.add(mUrl);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = downLoad(mUrl);
                    if (success) {
                        mHandler.sendEmptyMessage(MESSAGE_SAVED);
                    }
                    // Runs whether or not the download succeeded, and it runs on the worker
                    // thread.
                    deleteOldFile();
                }
            }).start();
        }
    }

    /**
     * Returns true only when the URL is non-empty, is not already downloading, the SD card is
     * ready or update mode is on, and at least 1 MiB is free. It creates the target folder as a
     * side effect. For example, 200 free blocks of 4096 bytes give 819200 bytes, which is less
     * than 1048576, so it shows a toast and returns false.
     */
    private boolean checkEnviorment() {
        if (!TextUtils.isEmpty(mUrl) && !mDownloadingUrls.contains(mUrl)) {
            if (mNewVersionInfo == null && !FileUtil.isSdcardReady()) {
                Toast.makeText(mContext, "SD card not mounted", Toast.LENGTH_SHORT)
                        .show();
            } else {
                File destDir = new File(getRootPath());
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                // Free space is measured on the storage that getRootPath will write to.
                File statFile = mNewVersionInfo == null
                        ? Environment.getExternalStorageDirectory() : mContext.getFilesDir();
                StatFs statfs = new StatFs(
                        statFile.getPath());
                long blockSize = statfs.getBlockSize();
                long blocks = statfs.getAvailableBlocks();
                long availableSize = blocks * blockSize;
                if (availableSize < 1024 * 1024) {
                    Toast.makeText(mContext, "not enough space", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Streams the response into a memory buffer and flushes it to the target file in pieces,
     * updating the notification along the way. It returns true only on HTTP 200 with no exception.
     * Any failure sends MESSAGE_DOWNLOADED so that the URL is released.
     */
    private boolean downLoad(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        File apkFile = new File(getRootPath(),
                mFileName);
        // Removes any earlier file with the same name before the chunks are saved.
        if (apkFile.exists()) {
            apkFile.delete();
        }

        boolean success = false;
        boolean failed = false;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();

            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                is = entity.getContent();
                long allLen = entity.getContentLength();
                long accLen = 0;

                byte buffer[] = new byte[8192];
                int len = 0;
                int step = 0;

                baos = new ByteArrayOutputStream();
                while ((len = is.read(buffer)) > 0) {
                    baos.write(buffer, 0, len);
                    // Once more than 1 MiB is buffered, the buffer is written out and replaced, so
                    // memory holds about 1 MiB plus one read rather than the whole APK.
                    if (baos.size() > 1024 * 1024L) {
                        FileUtil.saveFile(getRootPath(), mFileName,
                                baos.toByteArray(), true);
                        baos.close();
                        baos = new ByteArrayOutputStream();
                    }

                    accLen += len;
                    // The post-increment means steps 0, 50, 100 and so on fall through to the
                    // progress update.
                    if (step++ % STEP != 0) {
                        continue;
                    }

                    // For example, 512000 of 2048000 bytes gives 25%. An unknown length, where
                    // getContentLength returns a negative value, shows 0% throughout.
                    int progress = allLen > 0 ? (int) (accLen * 100.0F / allLen) : 0;
                    mNotification.contentView.setProgressBar(R.id.progress_bar,
                            100, progress, false);
                    mNotification.contentView.setTextViewText(
                            R.id.progress_text, String.valueOf(progress) + "%");
                    mNotificationManager.notify(mNotifyID, mNotification);
                }

                // Writes whatever is left in the buffer after the last full chunk.
                FileUtil.saveFile(getRootPath(), mFileName,
                        baos.toByteArray(), true);
                mNotification.contentView.setProgressBar(R.id.progress_bar, 100,
                        100, false);
                mNotification.contentView.setTextViewText(R.id.progress_text,
                        String.valueOf(100) + "%");
                mNotification.contentView.setTextViewText(R.id.description,
                        "下载完成");
                mNotification.icon = android.R.drawable.stat_sys_download_done;
                mNotificationManager.notify(mNotifyID, mNotification);
                // Releases the URL here. The worker then sends MESSAGE_SAVED after this method
                // returns, so installation follows the release.
                mHandler.sendEmptyMessage(MESSAGE_DOWNLOADED);
                success = true;
            } else {
                logger.e("download apk[" + url + "] error，response code：" + responseCode);
                failed = true;
            }
        } catch (Exception e) {
            logger.e("download apk file error", e);
            File file = new File(getRootPath(),
                    mFileName);
            if (file.exists()) {
                file.delete();
            }
            // On an exception, the partial file is deleted and the progress notification is
            // removed.
            mNotificationManager.cancel(mNotifyID);
            failed = true;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e2) {
                }
            }
            client.getConnectionManager().shutdown();
        }
        // Covers both a non-200 status and an exception. In either case the URL leaves
        // mDownloadingUrls.
        if (failed) {
            mHandler.sendEmptyMessage(MESSAGE_DOWNLOADED);
        }
        return success;
    }

    /**
     * In update mode, the folder is an apk subfolder of the app's private files directory.
     * Otherwise it is jinyuanbao/apk under the SD card root.
     */
    private String getRootPath() {
        String rootPath = FileUtil.getSdcardRoot()
                + File.separator
                + "jinyuanbao"
                + File.separator
                + "apk";
        if (mNewVersionInfo != null) {
            rootPath = mContext.getFilesDir().getAbsolutePath() + File.separator + "apk";
        }

        return rootPath;
    }


    /**
     * Runs on the handler thread after a successful download. It hides the notification and starts
     * an ACTION_VIEW activity for the APK. If the file is missing, it shows a toast instead.
     */
    private void installAPK() {
        try {
            mNotificationManager.cancel(mNotifyID);
            File apk = new File(getRootPath() + File.separator + mFileName);
            if (!apk.exists()) {
                if (apk.exists()) {
                    apk.delete();
                }

                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            } else {
                Uri apkUri = Uri.fromFile(apk);

                // In update mode, the APK is copied to the files directory root and the source is
                // deleted, so the installer is pointed at the copy. That copy is at the path that
                // createUpdateVersionFileName returns.
                if (mNewVersionInfo != null) {
                    readToMemory(apk);
                    apkUri = Uri.fromFile(new File(mContext.getFilesDir()
                            + File.separator + "LightInTheBox.apk"));
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(apkUri,
                        "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            logger.e("install download apk file error", e);
        }
    }

    /**
     * Copies apk into the app's private files directory under the fixed update name using 8 KB
     * reads. It deletes the source only after both streams are closed, and it throws if a read or
     * write fails.
     */
    private void readToMemory(File apk) throws Exception {
        if (apk.exists()) {
            // MODE_WORLD_READABLE lets other apps, including the package installer, read this file
            // from private storage.
            FileOutputStream os = mContext.openFileOutput("LightInTheBox.apk", Context.MODE_WORLD_READABLE);
            FileInputStream is = null;
            try {
                is = new FileInputStream(apk);
                byte[] buffer = new byte[8192];
                int readed = 0;
                while ((readed = is.read(buffer)) > 0) {
                    os.write(buffer, 0, readed);
                }

                os.flush();
            } finally {
                try {
                    os.close();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }

            apk.delete();
        }

    }

    /**
     * Returns the same path that installAPK uses for the update copy, so other code can locate it.
     */
    public static String createUpdateVersionFileName(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "LightInTheBox.apk";
    }

    /**
     * 删除旧文件
     */
    private void deleteOldFile() {
        // Goes through every entry in the current download folder. A missing folder is skipped.
        String rootPath = getRootPath();
        File root = new File(rootPath);
        if (root != null && root.exists()) {
            String[] fileNames = root.list();
            for (int i = 0; i < fileNames.length; i++) {
                checkAndDeleteOldFile(fileNames[i]);

            }
        }

    }

    /**
     * Deletes APKs whose names carry a millisecond time stamp more than 7 days old. A name that
     * does not parse as a number, such as the fixed update name, throws inside the try and is
     * ignored.
     */
    private void checkAndDeleteOldFile(String fileName) {
        //如果文件是apk文件，那么就根据文件名，判断创建该apk文件的时间，如果已经超过7天，则删除
        if (fileName.endsWith(".apk")) {
            try {
                if (!TextUtils.isEmpty(fileName)) {
                    String namePattern = "\\.apk";
                    String name = fileName.replaceAll(namePattern, "");
                    if (name.startsWith("android_")) {
                        name = name.substring("android_".length());
                    }
                    // For example, android_1700000000000.apk becomes the time stamp 1700000000000.
                    long lastCreateTime = Long.parseLong(name);
                    long now = System.currentTimeMillis();
                    // Seven days is 604800000 ms, which still fits in an int.
                    if (now - lastCreateTime > 1000 * 60 * 60 * 24 * 7) {
                        //超过了7天
                        File file = (new File(getRootPath(), fileName));
                        if (file.exists()) {
                            file.delete();
                            logger.e("has delete a older file");
                        }

                    }
                }
            } catch (Exception e) {

            }
        }
    }

}
