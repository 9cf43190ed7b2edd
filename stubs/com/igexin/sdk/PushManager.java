// Stand-in for Getui push (push service). No push server can be reached: the calls are accepted and
// logged. What the service would send arrives as broadcasts to the app's receiver (extras "action"
// 10001 with "payload", "taskid", "messageid"; 10002 with "clientid"), which tests send themselves.

package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Log.i(TAG, "initialize " + context.getPackageName());
	}

	/** Acknowledges a pass-through message; false when it names no task or message. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.i(TAG, "feedback " + taskid + "/" + messageid + " action " + actionid);
		return taskid != null && messageid != null;
	}

	/** Subscribes the device to tags; 0 = done. */
	public int setTag(Context context, Tag[] tags) {
		for (Tag tag : tags) {
			Log.i(TAG, "tag " + tag.getName());
		}
		return 0;
	}
}
