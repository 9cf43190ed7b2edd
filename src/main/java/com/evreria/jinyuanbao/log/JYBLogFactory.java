package com.evreria.jinyuanbao.log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Logger factory, which is used to create IJYBLog for logging. 
 * Loggers are cached by name.
 * 
 *
 */
public final class JYBLogFactory {
	/**
	 * the tag of logger
	 */
	public static final String TAG = "jinyuanbao";
	/**
	 * Standard output log
	 */
	public static final int LOGTYPE_CONSOLE = 0x0000;
	/**
	 * File Log Output.
	 */
	public static final int LOGTYPE_FILE = 0x0001;

	/**
	 * Cache key is the logger name only. Two callers using the same name get one instance,
	 * whatever tags they pass.
	 */
	private static Map<String, IJYBLog> loggerMap = null;
	/**
	 * Only read when a logger is first created. Cached loggers keep the type they were built with
	 * until the cache is cleared.
	 */
	private static int logtype = 0;
	/**
	 * true : Use Development Mode
	 * false : Use Production Mode
	 */
	public static boolean loggable = false;

	static {
		loggerMap = new HashMap<String, IJYBLog>();
	}

	/**
	 * Static use only.
	 */
	private JYBLogFactory() {
	}

	/**
	 * @return Returns the logtype.
	 */
	public static int getLogType() {
		return logtype;
	}

	/**
	 * @param logtype
	 *            The logtype to set.
	 */
	public static void setLogType(int logtype) {
		// Clearing the cache makes later getLogger calls build new loggers. Instances callers
		// already hold are not replaced.
		JYBLogFactory.logtype = logtype;
		loggerMap.clear();
	}

	/**
	 * it returns the instance of logger object for the given name, creating
	 * it with the default tag if it does not exist yet.
	 * 
	 * @param name
	 *            logger name
	 * @return logger instance
	 */
	public static synchronized IJYBLog getLogger(String name) {
		// the logger is singleton
		IJYBLog slogger = loggerMap.get(name);

		// The first call for a name creates the logger with the default tag and caches it. Later
		// calls return that same instance.
		if (null == slogger) {
			slogger = getExecuteLogger(logtype, TAG, name);
			loggerMap.put(name, slogger);
		}

		return slogger;
	}

	/**
	 * it returns the instance of logger object for the given name, creating
	 * it with the given tag if it does not exist yet.
	 * 
	 * @param tag
	 *            tag
	 * @param name
	 *            logger name
	 * @return logger instance
	 */
	public static synchronized IJYBLog getLogger(String tag, String name) {
		// the logger is singleton
		IJYBLog slogger = loggerMap.get(name);

		// The tag is used only when no logger with this name is cached yet. Example:
		// getLogger("a", "X") after getLogger("X") returns the logger tagged "jinyuanbao".
		if (null == slogger) {
			slogger = getExecuteLogger(logtype, tag, name);
			loggerMap.put(name, slogger);
		}

		return slogger;
	}

	/**
	 * Destroys all cached loggers and clears the cache.
	 */
	public static void destory() {
		// Calls destory() on each cached logger, then empties the cache. Later getLogger calls
		// create fresh instances.
		Collection<IJYBLog> loggers = loggerMap.values();
		Iterator<IJYBLog> iterator = loggers.iterator();
		while (iterator.hasNext()) {
			IJYBLog iLogger = iterator.next();
			iLogger.destory();
		}

		loggerMap.clear();
	}

	private static IJYBLog getExecuteLogger(int logtype, String tag, String name) {
		IJYBLog logger = null;

		switch (logtype) {
			case LOGTYPE_FILE:
				logger = new JYBConsoleLog(tag, name);
				break;
			case LOGTYPE_CONSOLE:
				logger = new JYBConsoleLog(tag, name);
				break;
			default:
				logger = new JYBConsoleLog(tag, name);
				break;
		}

		return logger;
	}
}
