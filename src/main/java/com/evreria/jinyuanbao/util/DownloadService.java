/*
 * Creates the target folder, then fetches the urls one after another on a single new thread,
 * passing each one to save, which streams an HTTP 200 body to a file. The file name is the url's
 * last path segment, once everything from the first ?, # or @ is stripped. The first exception
 * ends the loop, so urls after it are never tried.
 */
package com.evreria.jinyuanbao.util;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 图片下载：在后台线程里把每个地址的文件依次存到目录下（文件名取地址最后一段），
 * 每存好一个回调onCount，全部存好回调onFinish，有一个失败就停下并回调onFailed。
 * 回调都在下载线程上。
 */
public class DownloadService {

	private static final IJYBLog logger = JYBLogFactory.getLogger("DownloadService");

	public interface DownloadStateListener {
		void onFinish();

		void onFailed();

		void onCount();
	}

	private final String mDir;
	private final ArrayList<String> mUrls;
	private final DownloadStateListener mListener;

	public DownloadService(Context context, String dir, ArrayList<String> urls, DownloadStateListener listener) {
		mDir = dir;
		mUrls = urls;
		mListener = listener;
	}

	public void startDownload() {
		new Thread() {
			@Override
			public void run() {
				try {
					File dir = new File(mDir);
					dir.mkdirs();
					for (String url : mUrls) {
						String name = url.replaceAll("[?#@].*$", "");
						save(url, new File(dir, name.substring(name.lastIndexOf('/') + 1)));
						mListener.onCount();
					}
					mListener.onFinish();
				} catch (Exception e) {
					logger.e("download failed", e);
					mListener.onFailed();
				}
			}
		}.start();
	}

	/** Also AppUtil's download of the splash image. */
	static void save(String url, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200, redirects included, throws, so the caller's catch reports
			// the failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException(url + ": HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				// The loop ends when read returns -1 at end of stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
		} finally {
			// The finally disconnects even when the status check or the copy throws;
			// try-with-resources has closed the streams before that.
			connection.disconnect();
		}
	}
}
