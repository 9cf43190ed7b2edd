/*
 * Holds the delivery-method (Psfs) list in one lazily created, process-wide instance, so one
 * screen can store the list and another can read it back.
 */
package com.evreria.jinyuanbao.util;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.Psfs;

import java.util.ArrayList;

public final class AppConfigUtil {

	/** debug 用的log实现 */
	private static final IJYBLog logger = JYBLogFactory.getLogger("AppConfigUtil");
	
    /** 实例化对象 */
    private static AppConfigUtil mInstance = null;
	
	public static AppConfigUtil getInstance() {
		if (mInstance == null) {
			mInstance = new AppConfigUtil();
		}
		return mInstance;
	}
	
	private AppConfigUtil() {
		
	}

	/** 配送方式（快递公司）列表 */
	private ArrayList<Psfs> mPsfsList;

	/**
	 * Returns null until setPsfsList is called; the setter stores the caller's list object itself,
	 * not a copy.
	 */
	public ArrayList<Psfs> getPsfsList() {
		return mPsfsList;
	}

	public void setPsfsList(ArrayList<Psfs> list) {
		mPsfsList = list;
	}
}
