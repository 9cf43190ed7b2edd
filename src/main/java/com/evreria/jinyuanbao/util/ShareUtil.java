/*
 * Builds and launches ShareSDK shares of a link, text, title and image to WeChat friends, WeChat
 * Moments, Sina Weibo, QQ and QZone. The two public showShare variants set up a OnekeyShare panel
 * and register content-customize callbacks that adjust the fields for whichever platform is
 * picked. showShare tags the link with a per-platform path suffix and logs an analytics event,
 * while showShare_EWM keeps the link unchanged. The per-platform methods fill that platform's
 * ShareParams directly and share them, using a shop logo URL when no image is given. Their
 * listeners report the outcome through showNotification, and share_Url is static state shared by
 * every showShare call.
 */
package com.evreria.jinyuanbao.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.FakeActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 分享工具类
 */

public class ShareUtil extends FakeActivity {
	private static final IJYBLog logger = JYBLogFactory.getLogger("ShareUtil");
	public static String TEST_IMAGE;

	/**
	 * Holds the link of the most recent showShare call, and the customize callback rewrites it
	 * with a platform suffix, so its value depends on which share ran last.
	 */
	static String share_Url = "www.shopapp.example";

	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	private static final String FILE_NAME = "pic_beauty_on_sofa.jpg";

	/**
	 * Opens the OnekeyShare panel for a link; the URL fields get the untagged link here, and the
	 * customize callback replaces them with a tagged copy once a platform is chosen.
	 */
	public static void showShare(final ImageLoader imageLoader, final Context ctx, boolean silent, String platform, View.OnClickListener Edit, String edittitle, final String shareurl, final String content, String imageurl, String title, View.OnClickListener preview, String pretitle) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setOnEditListener(Edit, edittitle);
		oks.setOnPreviewListener(preview, pretitle);
		oks.setNotification(R.drawable.pushicon, ctx.getString(R.string.app_name));
		// The field is static, so this call overwrites the link from any earlier call.
		share_Url = shareurl;
		// Maps each platform to a path suffix on share_Url (WeChat /f/1, Moments /f/2, Weibo /f/3,
		// QQ /f/4, QZone /f/5) and makes both WeChat targets webpage shares.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				logger.v("share type set ");
				if (Wechat.NAME.equals(platform.getName())) {
					share_Url = share_Url + "/f/1";
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					share_Url = share_Url + "/f/2";
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				} else if (QQ.NAME.equals(platform.getName())) {
					share_Url = share_Url + "/f/4";
				} else if (SinaWeibo.NAME.equals(platform.getName())) {
					share_Url = share_Url + "/f/3";
				} else if (QZone.NAME.equals(platform.getName())) {
					share_Url = share_Url + "/f/5";
				}
			};
		});
		// The default text is the content, a newline and the untagged link; the callback below
		// overrides it for QZone and Weibo.
		oks.setText(content + "\n" + shareurl);
		// Runs once a platform is picked: it logs an analytics event and puts the tagged link in
		// siteUrl, url and titleUrl, while platforms outside these five keep the defaults set
		// below.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (QZone.NAME.equals(platform.getName())) {
					logger.v("click QZone= share_Url===" + share_Url);
					MobclickAgent.onEvent(ctx, "商品-分享至QQ空间");
					// Rebuilt from the final shareurl rather than appended to share_Url, so the
					// suffix never stacks: "a.example" gives "a.example/f/5" on every QZone share.
					share_Url = shareurl + "/f/5";
					// QZone text is the content alone, because the link travels in the URL fields;
					// site is set to the content too.
					paramsToShare.setText(content);
					paramsToShare.setSiteUrl(share_Url);
					paramsToShare.setUrl(share_Url);
					paramsToShare.setTitleUrl(share_Url);
					paramsToShare.setSite(content);
				} else if (Wechat.NAME.equals(platform.getName())) {
					logger.v("click wechat haoyou = share_Url===" + share_Url);
					MobclickAgent.onEvent(ctx, "商品-分享至微信好友");
					share_Url = shareurl + "/f/1";
					// WeChat friends and Moments share as a webpage and keep the default text,
					// which still carries the untagged link.
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setSiteUrl(share_Url);
					paramsToShare.setUrl(share_Url);
					paramsToShare.setTitleUrl(share_Url);
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					logger.v("click pyquan = share_Url===" + share_Url);
					MobclickAgent.onEvent(ctx, "商品-分享至微信朋友圈");
					share_Url = shareurl + "/f/2";
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setSiteUrl(share_Url);
					paramsToShare.setUrl(share_Url);
					paramsToShare.setTitleUrl(share_Url);
				} else if (QQ.NAME.equals(platform.getName())) {
					logger.v("click QQfriends = share_Url===" + share_Url);
					MobclickAgent.onEvent(ctx, "商品-分享至QQ好友");
					share_Url = shareurl + "/f/4";
					paramsToShare.setSiteUrl(share_Url);
					paramsToShare.setUrl(share_Url);
					paramsToShare.setTitleUrl(share_Url);
				} else if (SinaWeibo.NAME.equals(platform.getName())) {
					logger.v("click sinawbo = share_Url===" + share_Url);
					MobclickAgent.onEvent(ctx, "商品-分享至新浪微博");
					share_Url = shareurl + "/f/3";
					// The text ends with the tagged link: "a.example" gives "content\na.example/f/3".
					paramsToShare.setText(content + "\n" + shareurl + "/f/3");
					paramsToShare.setSiteUrl(share_Url);
					paramsToShare.setUrl(share_Url);
					paramsToShare.setTitleUrl(share_Url);
				}
			}
		});
		logger.v("sina text=" + oks.getText().toString());
		logger.v(" imageurl = " + imageurl);
		// Only a null URL is skipped, so an empty string is passed on, unlike the private
		// showShare, which falls back to the shop logo.
		if (imageurl != null) {
			oks.setImageUrl(imageurl);
		}
		String localpicturePath = "";
		logger.v(" local path ==== " + localpicturePath);

		oks.setTitle(title);
		logger.v(" share url  === " + share_Url);
		oks.setTitle(title);
		// share_Url still equals shareurl here, since the callbacks only run after show, so these
		// defaults carry the untagged link.
		oks.setUrl(share_Url);
		oks.setSiteUrl(share_Url);
		oks.setTitleUrl(share_Url);
		oks.setSite("妙店");
		oks.setVenueName(ctx.getString(R.string.app_name));
		oks.setSilent(silent);
		// A null platform leaves OnekeyShare's own platform setting untouched.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		if (ctx != null) {
			// Any exception from show is printed and swallowed, so callers get no error signal.
			try {
				oks.show(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same panel as showShare, but every platform gets shareurl unchanged, with no suffix and no
	 * analytics event.
	 */
	public static void showShare_EWM(final ImageLoader imageLoader, final Context ctx, boolean silent, String platform, View.OnClickListener Edit, String edittitle, final String shareurl, final String content, String imageurl, String title, View.OnClickListener preview, String pretitle) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setOnEditListener(Edit, edittitle);
		oks.setOnPreviewListener(preview, pretitle);
		oks.setNotification(R.drawable.pushicon, ctx.getString(R.string.app_name));
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {// 这里设置微信分享的类型
					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
						logger.v("share type set==================");
						if (Wechat.NAME.equals(platform.getName())) {

							paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						} else if (WechatMoments.NAME.equals(platform.getName())) {

							paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						}
					};
				});
		oks.setText(content + "\n" + shareurl);
		// Runs when a platform is picked: QZone drops the link from the text, and both WeChat
		// targets share as a webpage, while other platforms keep the defaults.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (QZone.NAME.equals(platform.getName())) {
					paramsToShare.setText(content);
				}
				if (Wechat.NAME.equals(platform.getName())) {

					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				} else if (WechatMoments.NAME.equals(platform.getName())) {

					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				}
			}
		});
		logger.v("sina text==" + oks.getText().toString());
		logger.v(" imageurl === " + imageurl);
		if (imageurl != null) {
			oks.setImageUrl(imageurl);
		}
		String localpicturePath = "";
		logger.v(" local path ==== " + localpicturePath);

		oks.setTitle(title);
		logger.v(" share url  === " + shareurl);
		oks.setTitle(title);
		// All three URL fields take shareurl exactly as given.
		oks.setUrl(shareurl);
		oks.setSiteUrl(shareurl);
		oks.setTitleUrl(shareurl);
		oks.setSite("妙店");
		oks.setVenueName(ctx.getString(R.string.app_name));
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		if (ctx != null) {
			try {
				oks.show(ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分享至微信朋友圈
	 */
	public static void shareWechatMoments(final Context ctx, String title, String url, String content, String imageUrl) {
		// Shares straight to WeChat Moments without the panel, and the outcome appears as a
		// notification that is removed after two seconds.
		Platform plat = ShareSDK.getPlatform(ctx, WechatMoments.NAME);
		// The listener is attached only when ShareSDK returns the platform.
		if (plat != null) {
			PlatformActionListener listener = new PlatformActionListener() {

				@Override
				public void onError(Platform palt, int action, Throwable t) {
					t.printStackTrace();
					showNotification(ctx, 2000, "分享失败");
				}

				@Override
				public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
					showNotification(ctx, 2000, "分享成功");
				}

				@Override
				public void onCancel(Platform palt, int action) {
					showNotification(ctx, 2000, "分享已取消");
				}
			};
			plat.setPlatformActionListener(listener);
		}
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		// title gets the content argument and text gets the title argument; shareWechat maps them
		// the same way.
		sp.title = content;
		sp.url = url;
		sp.text = title;

		sp.shareType = Platform.SHARE_WEBPAGE;

		// A null or empty imageUrl falls back to the shop logo URL.
		if (!TextUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		} else {
			String shareImgUrl = "http://img.shopapp.example/shop/shop_logo.png";
			sp.setImageUrl(shareImgUrl);
		}
		plat.share(sp);
	}

	/**
	 * 分享到微信好友
	 */
	public static void shareWechat(final Context ctx, final String title, final String url, final String content, final String imageUrl) {
		// Same flow as shareWechatMoments but for WeChat friends, with a stricter image check
		// below.
		Platform plat = ShareSDK.getPlatform(ctx, Wechat.NAME);
		logger.v("Platform===" + plat);
		logger.v("share wchat ===" + title + url + content + imageUrl);
		PlatformActionListener listener = new PlatformActionListener() {

			@Override
			public void onError(Platform palt, int action, Throwable t) {
				t.printStackTrace();
				showNotification(ctx, 2000, "分享失败");
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				showNotification(ctx, 2000, "分享成功");
			}

			@Override
			public void onCancel(Platform palt, int action) {
				showNotification(ctx, 2000, "分享已取消");
			}
		};
		plat.setPlatformActionListener(listener);

		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.title = content;
		sp.url = url;
		sp.text = title;

		sp.shareType = Platform.SHARE_WEBPAGE;

		// Only http or https URLs are kept: "/sdcard/a.jpg" and "" both fall back to the shop
		// logo.
		if (!TextUtils.isEmpty(imageUrl) && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
			sp.imageUrl = imageUrl;
		} else {
			String shareImgUrl = "http://img.shopapp.example/shop/shop_logo.png";
			sp.imageUrl = shareImgUrl;
		}
		plat.share(sp);
	}

	/**
	 * 分享至新浪微博
	 */
	public static void shareSinaWeibo(final Context ctx, String title, String url, String content, String imageUrl) {
		// Goes through the private showShare with the Weibo platform preset and silent off, so the
		// text is content, a newline and the url.
		showShare(ctx, false, SinaWeibo.NAME, false, title, url, content, imageUrl);
	}

	/**
	 * 分享至qq空间
	 */
	public static void shareQZone(final Context ctx, String title, String url, String content, String imageUrl) {
		// QZone links both the title and the site to url and names the site with a fixed label.
		Platform plat = ShareSDK.getPlatform(ctx, QZone.NAME);
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform palt, int action, Throwable t) {
				t.printStackTrace();
				showNotification(ctx, 2000, "分享失败");
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				showNotification(ctx, 2000, "分享成功");
			}

			@Override
			public void onCancel(Platform palt, int action) {
				showNotification(ctx, 2000, "分享已取消");
			}
		});

		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = title;
		sp.site = "妙店";
		sp.siteUrl = url;
		sp.titleUrl = url; // 标题的超链接
		sp.text =content;

		if (!TextUtils.isEmpty(imageUrl)) {
			sp.imageUrl = imageUrl;
		} else {
			String shareImgUrl = "http://img.shopapp.example/shop/shop_logo.png";
			sp.imageUrl = shareImgUrl;
		}
		plat.share(sp);

	}

	/**
	 * 分享至qq
	 */
	public static void shareQQ(final Context ctx, final String title, final String url, final String content, final String imageUrl) {
		Platform plat = ShareSDK.getPlatform(ctx, QQ.NAME);

		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform palt, int action, Throwable t) {
				t.printStackTrace();
				showNotification(ctx, 2000, "分享失败");
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				showNotification(ctx, 2000, "分享成功");
			}

			@Override
			public void onCancel(Platform palt, int action) {
				showNotification(ctx, 2000, "分享已取消");
			}
		});
		QQ.ShareParams sp = new QQ.ShareParams();
		// QQ gets only a title link, and its title and text come straight from the arguments,
		// unswapped.
		sp.title = title;
		sp.titleUrl = url; // 标题的超链接
		sp.text = content;
		if (!TextUtils.isEmpty(imageUrl)) {
			sp.imageUrl = imageUrl;
		} else {
			String shareImgUrl = "http://img.shopapp.example/shop/shop_logo.png";
			sp.imageUrl = shareImgUrl;
		}
		plat.share(sp);
	}

	/**
	 * Posts a one-line notification and, when cancelTime is positive, removes it after that many
	 * milliseconds; errors are printed, not thrown.
	 */
	private static void showNotification(Context context, long cancelTime, String text) {
		try {
			Context app = context.getApplicationContext();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// One fixed id, 2147483647 / 13 + 1 = 165191050, so each call replaces the previous
			// share notification, which the cancel below clears first.
			final int id = Integer.MAX_VALUE / 13 + 1;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			// The content intent wraps an empty Intent.
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			Notification notification = new NotificationCompat.Builder(app).setSmallIcon(R.drawable.pushicon).setTicker(text).setWhen(when).setContentTitle("妙店").setContentText(text).setContentIntent(pi).build();
			// Assigning rather than or-ing leaves FLAG_AUTO_CANCEL as the only flag, so a tap
			// dismisses the notification.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			if (cancelTime > 0 && nm != null) {
				// Posting on the main looper lets the delayed cancel work from any calling thread;
				// a cancelTime of 2000 removes it after two seconds.
				new Handler(Looper.getMainLooper()).postDelayed(() -> nm.cancel(id), cancelTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A minimal panel share: text is content, a newline and url, the image falls back to the shop
	 * logo, and no URL fields or callbacks are set.
	 */
	private static void showShare(Context context, boolean silent, String platform, boolean captureView, String title, String url, String content, String imageUrl) {
		logger.v("content===" + content + "=platform===" + platform + "=title===" + title + "=imageUrl===" + imageUrl + "=url===" + url);
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.pushicon, "妙店");

		oks.setText(content+"\n"+url);

		if (!TextUtils.isEmpty(imageUrl)) {
			oks.setImageUrl(imageUrl);
		} else {
			String shareImgUrl = "http://img.shopapp.example/shop/shop_logo.png";
			oks.setImageUrl(shareImgUrl);
		}
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		if (context != null) {
			try {
				oks.show(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
