/*
 * Caches one ILogger per name in a static map and builds console loggers on demand. The public
 * loggable flag, false by default, gates all output from those loggers. Changing the log type
 * clears the cache so later lookups build new loggers, while callers that stored a logger in a
 * static field keep their old one.
 */
package com.evreria.jinyuanbao.log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class LoggerFactory {
	private static Map<String, ILogger> loggerMap = null;
	private static int logtype = LoggerFactory.LOGTYPE_CONSOLE;
	/**
	 * Read by ConsoleLogger on every call, so flipping it takes effect immediately for existing
	 * loggers.
	 */
	public static boolean loggable = false;
	public static final int LOGTYPE_CONSOLE = 0;
	public static final int LOGTYPE_FILE = 1;
	
	public static final String TAG = "jinyuanbao";
	
	static {
		loggerMap = new HashMap<String, ILogger>();
	}

	private LoggerFactory() {
	}

	public static int getLogType() {
		return logtype;
	}
	
	public static void setLogType(int type) {
		LoggerFactory.logtype = type;
		// Clearing forces later getLogger calls to build loggers of the new type.
		LoggerFactory.loggerMap.clear();
	}

	public synchronized static ILogger getLogger(String name) {
		ILogger slogger = LoggerFactory.loggerMap.get(name);
		if (slogger == null) {
			slogger = getExecuteLogger(logtype, TAG, name);
			LoggerFactory.loggerMap.put(name, slogger);
		}
		return slogger;
	}

	/**
	 * The cache is keyed by name alone, so asking again with the same name but a different tag
	 * returns the first logger with its original tag.
	 */
	public synchronized static ILogger getLogger(String tag, String name) {
		ILogger slogger = LoggerFactory.loggerMap.get(name);
		if (slogger == null) {
			slogger = getExecuteLogger(logtype, tag, name);
			LoggerFactory.loggerMap.put(name, slogger);
		}
		return slogger;
	}

	/**
	 * Lets each cached logger release its resources, then empties the map so later lookups build
	 * new instances.
	 */
	public static void destory() {
		Collection<ILogger> loggers = loggerMap.values();
		for (Iterator<ILogger> iterator = loggers.iterator(); iterator.hasNext();) {
			ILogger iLogger = iterator.next();
			iLogger.destory();
		}
		loggerMap.clear();
	}


	/**
	 * Both branches build a ConsoleLogger, so LOGTYPE_FILE also writes to the Android log.
	 */
	private static ILogger getExecuteLogger(int type, String tag, String name){
		ILogger logger = null;
		switch (type) {
			case LOGTYPE_CONSOLE:
				logger = new ConsoleLogger(tag, name);
				break;
			default:
				logger = new ConsoleLogger(tag, name);
				break;
		}
		
		return logger;
	}
}
