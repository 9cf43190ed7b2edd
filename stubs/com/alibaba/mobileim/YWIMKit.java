// Stand-in for the Alibaba mobile IM SDK (chat service): the app's handle on the service, its chat
// screen (ChattingActivity, the stand-in's own) and the notice of a new message.

package com.alibaba.mobileim;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alibaba.mobileim.conversation.IYWConversationService;

public class YWIMKit {

	private static final int NOTIFICATION_ID = 2;

	private final Context context;
	private final YWIMCore core;
	private boolean notificationEnabled;
	private String appName;
	private int resId;
	private Intent notificationIntent;

	YWIMKit(Context context, String appKey) {
		this.context = context;
		core = new YWIMCore(this, appKey);
	}

	public YWIMCore getIMCore() {
		return core;
	}

	public IYWConversationService getConversationService() {
		return core;
	}

	public IYWLoginService getLoginService() {
		return core;
	}

	/** Opens the chat with userId. */
	public Intent getChattingActivityIntent(String userId) {
		return new Intent(context, ChattingActivity.class).putExtra(ChattingActivity.EXTRA_USER_ID, userId);
	}

	public void setEnableNotification(boolean enable) {
		notificationEnabled = enable;
	}

	/** Title of the new-message notice. */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/** Icon of the new-message notice. */
	public void setResId(int resId) {
		this.resId = resId;
	}

	/** What a tap on the new-message notice opens. */
	public void setNotificationIntent(Intent intent) {
		notificationIntent = intent;
	}

	/** Posts the new-message notice, when enabled and given an intent to open. */
	void notifyMessage(String content) {
		if (!notificationEnabled || notificationIntent == null) {
			return;
		}
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(notificationIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context).setSmallIcon(resId).setContentTitle(appName)
				.setContentText(content).setContentIntent(pi).setAutoCancel(true).build());
	}
}
