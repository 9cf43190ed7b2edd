// Stand-in for ShareSDK's one-key share panel (social sharing service). show() opens a plain dialog
// listing the platforms and the custom buttons the app added (setOnEditListener,
// setOnPreviewListener); a custom button runs its listener, a platform gets the content (after the
// ShareContentCustomizeCallback) through Platform.share, and the result is posted as a
// notification.

package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final int NOTIFICATION_ID = 1;
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME };

	private final Platform.ShareParams params = new Platform.ShareParams();
	private final List<String> customLabels = new ArrayList<String>();
	private final List<View.OnClickListener> customListeners = new ArrayList<View.OnClickListener>();
	private ShareContentCustomizeCallback callback;
	private String platform;
	private int notifyIcon;
	private String notifyTitle;

	/** Adds a button labelled label that runs listener; a null listener adds none. */
	public void setOnEditListener(View.OnClickListener listener, String label) {
		addCustomButton(listener, label);
	}

	/** Same as setOnEditListener, for a second button. */
	public void setOnPreviewListener(View.OnClickListener listener, String label) {
		addCustomButton(listener, label);
	}

	private void addCustomButton(View.OnClickListener listener, String label) {
		if (listener != null) {
			customLabels.add(label);
			customListeners.add(listener);
		}
	}

	/** The icon and title of the notification that tells the share's result. */
	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void setText(String text) {
		params.text = text;
	}

	public String getText() {
		return params.text;
	}

	public void setImageUrl(String imageUrl) {
		params.imageUrl = imageUrl;
	}

	public void setTitle(String title) {
		params.title = title;
	}

	public void setUrl(String url) {
		params.url = url;
	}

	public void setSiteUrl(String siteUrl) {
		params.siteUrl = siteUrl;
	}

	public void setTitleUrl(String titleUrl) {
		params.titleUrl = titleUrl;
	}

	public void setSite(String site) {
		params.site = site;
	}

	/** A check-in place name; none of the platforms here posts one. */
	public void setVenueName(String venueName) {
	}

	/** Silent or not, the stand-in's Platform.share lets the user confirm. */
	public void setSilent(boolean silent) {
	}

	/** Shares straight to this platform, without the panel. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(final Context context) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// called from a page's script (the WebView's bridge thread): the panel opens on the main thread
			new Handler(Looper.getMainLooper()).post(() -> show(context));
			return;
		}
		if (platform != null) {
			share(context, platform);
			return;
		}
		final List<String> labels = new ArrayList<String>();
		for (String name : PLATFORMS) {
			labels.add(ShareSDK.getPlatform(context, name).getLabel());
		}
		labels.addAll(customLabels);
		new AlertDialog.Builder(context).setTitle("分享到").setItems(labels.toArray(new String[0]), (dialog, which) -> {
			if (which < PLATFORMS.length) {
				share(context, PLATFORMS[which]);
			} else {
				customListeners.get(which - PLATFORMS.length).onClick(((AlertDialog) dialog).getListView());
			}
		}).show();
	}

	private void share(final Context context, String name) {
		Platform plat = ShareSDK.getPlatform(context, name);
		if (callback != null) {
			callback.onShare(plat, params);
		}
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				notifyResult(context, "分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				notifyResult(context, "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				notifyResult(context, "分享已取消");
			}
		});
		plat.share(params);
	}

	private void notifyResult(Context context, String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context).setSmallIcon(notifyIcon)
				.setContentTitle(notifyTitle).setContentText(text).setAutoCancel(true).build());
	}
}
