// Stand-in for Baidu Frontia push (push service): the base of the app's push receiver. No push
// server can be reached; onReceive hands each broadcast the service would send to the matching
// callback. The broadcasts are the stand-in's own form:
//   ACTION_MESSAGE             extras "message", "custom_content"                 -> onMessage
//   ACTION_NOTIFICATION_CLICK  extras "title", "description", "custom_content"    -> onNotificationClicked
//   ACTION_RECEIVE             extra "method" names the answered call, with int "error_code" and
//                              "request_id":
//       "bind"       + "app_id", "user_id", "channel_id"                           -> onBind
//       "unbind"                                                                   -> onUnbind
//       "set_tags"   + string lists "success_tags", "fail_tags"                    -> onSetTags
//       "del_tags"   + string lists "success_tags", "fail_tags"                    -> onDelTags
//       "list_tags"  + string list "tags"                                          -> onListTags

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
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("set_tags".equals(method)) {
				onSetTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("del_tags".equals(method)) {
				onDelTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("list_tags".equals(method)) {
				onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
			}
		}
	}
}
