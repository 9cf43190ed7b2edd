/*
 * Keeps one lazily created single-thread executor, cached both in a map under "pool" and in a
 * static field. getSinglePool returns it, and stop shuts it down and clears both, so the next
 * getSinglePool builds a fresh one.
 */
package com.evreria.jinyuanbao.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
	private static ExecutorService singlePool;

	private static Map<String, ExecutorService> mMap = new HashMap<String, ExecutorService>();

	/**
	 * 获取线程池
	 */
	public synchronized static ExecutorService getSinglePool() {
		singlePool = mMap.get("pool");
		if (singlePool == null) {
			singlePool = Executors.newSingleThreadExecutor();
			mMap.put("pool", singlePool);
		}
		return singlePool;
	}

	public static void stop() {
		try {
			if (singlePool != null) {
				if (!singlePool.isShutdown()) {
					singlePool.shutdownNow();
					mMap.clear();
					singlePool = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
