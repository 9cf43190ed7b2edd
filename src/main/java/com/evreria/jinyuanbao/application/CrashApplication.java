/*
 * Creates a CrashHandler and calls its init once when the application process starts.
 */
package com.evreria.jinyuanbao.application;

import android.app.Application;

/**
 *   启动时初始化崩溃处理器
 */
public class CrashApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler handler = new CrashHandler();
		handler.init();
	}
}
