/*
 * Writes the API duration messages at info level through the logger tagged TJDurUtil.
 */
package com.evreria.jinyuanbao.util;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

/**
 * 接口时长统计的输出
 */
public final class TJDurUtil {
	private static final IJYBLog logger = JYBLogFactory.getLogger("TJDurUtil");

	private TJDurUtil() {
	}

	public static void print(String msg) {
		logger.i(msg);
	}
}
