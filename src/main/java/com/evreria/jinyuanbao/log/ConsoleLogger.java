/*
 * A console ILogger that forwards each level to the matching android.util.Log call under a fixed
 * tag, prefixing every message with the logger's name in brackets. Every method checks
 * LoggerFactory.loggable first, so nothing is written until that static flag is true. Instances
 * are built only by LoggerFactory.
 */
package com.evreria.jinyuanbao.log;

import android.util.Log;

final class ConsoleLogger implements ILogger {
	private String tag;
	private String name;

	/**
	 * tag becomes the Android log tag and name becomes the bracketed prefix.
	 */
	public ConsoleLogger(String tag, String name) {
		this.tag = tag;
		this.name = name;
	}

	@Override
	public void v(String msg) {
		// With tag "jinyuanbao", name "Tag4Fragment" and msg "x", the line is written as
		// "[Tag4Fragment]x".
		if(LoggerFactory.loggable) Log.v(tag, "[" + name + "]" + msg);
	}

	@Override
	public void v(String msg, Throwable t) {
		if(LoggerFactory.loggable) Log.v(tag, "[" + name + "]" + msg, t);
	}

	@Override
	public void d(String msg) {
		if(LoggerFactory.loggable) Log.d(tag, "[" + name + "]" + msg);
	}

	@Override
	public void d(String msg, Throwable t) {
		if(LoggerFactory.loggable) Log.d(tag, "[" + name + "]" + msg, t);
	}

	@Override
	public void i(String msg) {
		if(LoggerFactory.loggable) Log.i(tag, "[" + name + "]" + msg);
	}

	@Override
	public void i(String msg, Throwable t) {
		if(LoggerFactory.loggable) Log.i(tag, "[" + name + "]" + msg, t);
	}

	@Override
	public void w(String msg) {
		if(LoggerFactory.loggable) Log.w(tag, "[" + name + "]" + msg);
	}

	@Override
	public void w(String msg, Throwable t) {
		if(LoggerFactory.loggable) Log.w(tag, "[" + name + "]" + msg, t);
	}

	@Override
	public void e(String msg) {
		if(LoggerFactory.loggable) Log.e(tag, "[" + name + "]" + msg);
	}

	@Override
	public void e(String msg, Throwable t) {
		if(LoggerFactory.loggable) Log.e(tag, "[" + name + "]" + msg, t);
	}

	/**
	 * Holds no resources, so there is nothing to release when the factory destroys its loggers.
	 */
	@Override
	public void destory() {
		
	}

}
