/*
 * Writes log lines to Android's Log under a fixed tag, putting the logger's name in brackets
 * before each message. Every call is dropped while the shared JYBLogFactory.loggable flag is
 * false. JYBLogFactory creates and caches the instances, and it builds this class for every log
 * type.
 */
package com.evreria.jinyuanbao.log;

import android.util.Log;

/**
 * 日志类
 * 
 *
 */
final class JYBConsoleLog implements IJYBLog {
	/**
	 * Tag passed to every Log call. It is set once, in the constructor.
	 */
	private String tag = null;
    //日志名称
    private String name = null;
    
    
    /**
     * Neither argument is checked. A null name prints as "[null]" through string concatenation.
     */
    public JYBConsoleLog(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }
    

    /**
     * 记录Verbose等级的日志
     */
    public void v(String msg) {
        // The flag is read on every call, so changing JYBLogFactory.loggable takes effect at once
        // for loggers that are already cached. Example: name "AppNotice" and msg "ok" give
        // "[AppNotice]ok", with no space between them.
        if (JYBLogFactory.loggable)
            Log.v(tag, "[" + name + "]" + msg);
    }


    /**
     * 记录Verbose等级的日志
     */
    public void v(String msg, Throwable tr) {
        if (JYBLogFactory.loggable)
            Log.v(tag, "[" + name + "]" + msg, tr);
    }


    /**
     * 记录Debug等级的日志
     */
    public void d(String msg) {
        if (JYBLogFactory.loggable)
            Log.d(tag, "[" + name + "]" + msg);
    }


    /**
     * 记录Debug等级的日志
     */
    public void d(String msg, Throwable tr) {
        if (JYBLogFactory.loggable)
            Log.d(tag, "[" + name + "]" + msg, tr);
    }


    /**
     * 记录Info等级的日志
     */
    public void i(String msg) {
        if (JYBLogFactory.loggable)
            Log.i(tag, "[" + name + "]" + msg);
    }


    /**
     * 记录Info等级的日志
     */
    public void i(String msg, Throwable tr) {
        if (JYBLogFactory.loggable)
            Log.i(tag, "[" + name + "]" + msg, tr);
    }


    /**
     * 记录Warn等级的日志
     */
    public void w(String msg) {
        if (JYBLogFactory.loggable)
            Log.w(tag, "[" + name + "]" + msg);
    }


    /**
     * 记录Warn等级的日志
     */
    public void w(String msg, Throwable tr) {
        if (JYBLogFactory.loggable)
            Log.w(tag, "[" + name + "]" + msg, tr);
    }


    /**
     * 记录Error等级的日志
     */
    public void e(String msg) {
        if (JYBLogFactory.loggable)
            Log.e(tag, "[" + name + "]" + msg);
    }


    /**
     * 记录Error等级的日志
     */
    public void e(String msg, Throwable tr) {
        if (JYBLogFactory.loggable)
            Log.e(tag, "[" + name + "]" + msg, tr);
    }
    

	/**
	 * This logger holds nothing to release, so the call is a no-op when JYBLogFactory.destory
	 * walks its cache.
	 */
	public void destory() {
	}

}
