/*
 * Listens for a broadcast whose data URI host serves as a passcode; when the host equals PWD, it
 * opens DebugActivity. The received host is logged whether or not it matched.
 */
package com.evreria.jinyuanbao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

/**
 * @类描述：切换为调试模式
 */
public class DebugModeReceiver extends BroadcastReceiver {

    private static final IJYBLog logger = JYBLogFactory.getLogger("DebugModeReceiver");

	/**
	 * Compared with the host part of the incoming URI.
	 */
	private static final String PWD = "5211314";

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri uri = intent.getData();
		String pwd = uri.getHost();
		if (pwd.equals(PWD)) {
			Intent i = new Intent(context, DebugActivity.class);
			// The receiver's context is not an Activity, so a new task is needed to start one from
			// it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		logger.d("enter projectmode:" + pwd);
	}

}
