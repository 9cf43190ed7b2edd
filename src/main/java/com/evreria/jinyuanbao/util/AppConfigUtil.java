package com.evreria.jinyuanbao.util;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

public final class AppConfigUtil {

	/** debug 用的log实现 */
	private static final IJYBLog logger = JYBLogFactory.getLogger("AppConfigUtil");
	
    /** 实例化对象 */
    private static AppConfigUtil mInstance = null;
	
	/**
	 * Created lazily and not synchronized. Call it from one thread to keep a single instance.
	 */
	public static AppConfigUtil getInstance() {
		if (mInstance == null) {
			mInstance = new AppConfigUtil();
		}
		return mInstance;
	}
	
	private AppConfigUtil() {
		
	}
}
