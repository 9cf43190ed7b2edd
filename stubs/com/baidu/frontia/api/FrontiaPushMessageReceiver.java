// Stand-in for Baidu Frontia push (push service): the base of the app's push receiver. No push
// server can be reached; onReceive hands each broadcast the service would send to the matching
// callback. The broadcasts are the stand-in's own form:
//   ACTION_MESSAGE             extras "message", "custom_content"                 -> onMessage
//   ACTION_NOTIFICATION_CLICK  extras "title", "description", "custom_content"    -> onNotificationClicked
//   ACTION_RECEIVE             extra "method" "bind", with int "error_code", "request_id",
//                              "app_id", "user_id", "channel_id"                   -> onBind
// The app asks for no unbinding and no tags, so no answer reaches onUnbind or the tag callbacks.

package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra("custom_content");
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), custom);
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
		} else if (ACTION_RECEIVE.equals(action) && "bind".equals(intent.getStringExtra("method"))) {
			onBind(context, intent.getIntExtra("error_code", 0), intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
		}
	}
}
