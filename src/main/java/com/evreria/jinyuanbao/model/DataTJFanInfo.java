/*
 * Fan statistics: a daily series of inc, dec, act and total values, plus keyword and menu lists,
 * each entry holding name, user and msg counts as strings.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.util.ArrayList;

public class DataTJFanInfo extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("DataTJFanInfo");
	public ArrayList<DataTJFInfo> user;
	public static class DataTJFInfo{
		public String day;
        public String inc;
        public String dec;
        public String act;//总人数
        public String total;//微信没有总人数
	}
	public ArrayList<DataTJGJZInfo> keywords;
	/**
	 * DataTJGJZInfo and DataTJMenuInfo have the same fields.
	 */
	public static class DataTJGJZInfo{
		public String name;
		public String user;
		public String msg;
	}
	public ArrayList<DataTJMenuInfo> menu;
	public static class DataTJMenuInfo{
		public String name;
		public String user;
		public String msg;
	}
}
