/*
 * Holds the app's single IM SDK session: initSDK creates the kit and binds the chat advice, and
 * the two loginWX variants log in with a user ID and a hash of the saved password. The kit and the
 * current connection listener are instance state on an eagerly created singleton. initSDK has to
 * run before any other method, because each of them reads mIMKit. After a successful login the
 * user ID and password hash are written back to local storage.
 */
package com.evreria.jinyuanbao.im;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.shakeactivity.AppNoticeAndMsgActivity;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;

public class IMHelper {
	private static String APP_KEY = "YOUR_APP_KEY";
	/**
	 * Created at class load, so getInstance never returns null and needs no locking.
	 */
	private static IMHelper mImHelper = new IMHelper();
	private YWIMKit mIMKit;
	private IYWConnectionListener mConnectionListener;
	/**
	 * Callbacks a caller passes to loginWX; the shown code invokes addUnreadCountChanage then
	 * setNotice, in that order, both when already logged in and after a fresh login.
	 */
	public interface ImOnSuccess {
		void setNotice();
		void addUnreadCountChanage();
		void loadUserInfo();
	}
	private IMHelper() {
	}

	public static IMHelper getInstance() {
		return mImHelper;
	}
	
	public void initSDK(Application application) {
		YWAPI.init(application, APP_KEY);
		mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
		// Binding follows init so that the title and chat hooks in ChattingCustomAdvice apply to
		// chat screens opened afterwards.
		AdviceBinder.bindAdvice(ChattingCustomAdvice.class);
	}
	
	public YWIMKit getIMKit() {
		return mIMKit;
	}

	public IYWConversationService getIMService() {
		return mIMKit.getIMCore().getConversationService();
	}
	public void loginWX(final String userid, final ImOnSuccess imOnSuccess) {
		// When a session already exists no new login is attempted; the profile callback is
		// re-registered and the caller notified.
		if (mIMKit.getIMCore().getLoginState() == YWLoginState.success) {
			UserProfileHelper.initProfileCallback();
			if (imOnSuccess != null) {
				imOnSuccess.addUnreadCountChanage();
				imOnSuccess.setNotice();
			}
		} else {
			String userinfos = FileUtil.loadString(AppUtil.getAppContext(), "im_userinfos");
			// Before logging in, the profile callback is registered only if cached nicknames are
			// stored under im_userinfos.
			if (!TextUtils.isEmpty(userinfos)) {
				UserProfileHelper.initProfileCallback();
			}
			//添加通知栏
			initNotification();
			// 添加连接监听器
			initConnectState();
			// 登陆SDK
			final String pwd = AppUtil.MD5(FileUtil.loadString(AppUtil.getAppContext(), "pass_wd"));
			// The password sent is AppUtil.MD5 of the value saved under pass_wd.
			YWLoginParam loginParam = YWLoginParam
					.createLoginParam(userid, pwd);
			IYWLoginService mLoginService = mIMKit.getLoginService();
			mLoginService.login(loginParam, new IWxCallback() {
				@Override
				public void onSuccess(Object... objs) {
					// Both the notifications and the saving of credentials sit inside this null
					// check, so a login without a listener stores nothing here.
					if (imOnSuccess != null) {
						imOnSuccess.addUnreadCountChanage();
						imOnSuccess.setNotice();
						FileUtil.saveString(AppUtil.getAppContext(), "im_userid", userid);
						FileUtil.saveString(AppUtil.getAppContext(), "im_pwd", pwd);
					}
				}

				@Override
				public void onProgress(int i) {
				}

				@Override
				public void onError(int i, String s) {
				}
			});
		}
	}

	/**
	 * This variant takes no listener. It skips the login-state check and the notification setup,
	 * and on success sets MainActivity.isChangeMobile before storing the credentials.
	 */
	public void loginWX(final String userid) {
		// 添加连接监听器
		initConnectState();
		// 登陆SDK
		final String pwd = AppUtil.MD5(FileUtil.loadString(AppUtil.getAppContext(), "pass_wd"));
		YWLoginParam loginParam = YWLoginParam
				.createLoginParam(userid, pwd);
		IYWLoginService mLoginService = mIMKit.getLoginService();
		mLoginService.login(loginParam, new IWxCallback() {
			@Override
			public void onSuccess(Object... objs) {
				MainActivity.isChangeMobile = true;
				FileUtil.saveString(AppUtil.getAppContext(), "im_userid", userid);
				FileUtil.saveString(AppUtil.getAppContext(), "im_pwd", pwd);
			}

			@Override
			public void onProgress(int i) {
			}

			@Override
			public void onError(int i, String s) {
			}
		});
	}


	private void initConnectState() {
		// 注册连接状态监听
		YWIMCore imCore = mIMKit.getIMCore();
		// Removing the old listener first keeps at most one connection listener registered,
		// however many times login runs.
		if (mConnectionListener != null) {
			imCore.removeConnectionListener(mConnectionListener);
		}
		mConnectionListener = new IYWConnectionListener() {
			@Override
			public void onReConnecting() {
			}

			@Override
			public void onReConnected() {
			}

			@Override
			public void onDisconnect(int code, String info) {
			}
		};
		imCore.addConnectionListener(mConnectionListener);

	}
	/**
	 * Below API 11 notifications are turned off. From API 11 on they get an app name, an icon and
	 * an intent that opens AppNoticeAndMsgActivity with the extra jump set to true.
	 */
	private void initNotification() {
		// 初始化页面跳转和添加通知栏
		if (android.os.Build.VERSION.SDK_INT < 11) {
			// 3.0以下系统关闭通知栏
			mIMKit.setEnableNotification(false);
		} else {
			// 3.0及以上系统开启通知栏
			mIMKit.setEnableNotification(true);
			mIMKit.setAppName("妙店");
			mIMKit.setResId(R.drawable.im);
			Intent intent = new Intent(AppUtil.getAppContext(),
					AppNoticeAndMsgActivity.class);
			intent.putExtra("jump", true);
			mIMKit.setNotificationIntent(intent);
		}
	}
}
