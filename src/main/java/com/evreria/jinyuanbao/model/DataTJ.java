/*
 * Statistics response: item and price totals, traffic shares per channel for four periods, and
 * daily series for visitors, orders and income. Each series pairs a Today summary with a list of
 * Seven day entries. Values are strings, except the channel shares, which are doubles.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.util.ArrayList;

public class DataTJ extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("DataTJ");
	public String total_item;
	public String total_price;
	public String num;
	/**
	 * Holds shares per channel for last month, last week, overall and yesterday.
	 */
	public Source source;
	public ArrayList<Ninety> ninety;
	
	public static class Ninety{
        public String day;
        public String order_item_num;
        public String order_num;
        public String order_price;
        public String uv;
        public String pv;
	}
	public static class Source{
		public FromSource lastmonth;
        public FromSource lastweek;
        public FromSource total;
        public FromSource yestoday;
	}
    /**
     * Any channel field that is never set stays at the Java default of 0.0.
     */
    public static class FromSource{
        public double other;
        public double pengyou;
        public double qq;
        public double qzone;
        public double sinaweibo;
        public double tencent;
        public double weixin;
    }
	/**
	 * DataTJVisitor, DataTJOrder and DataTJShouru share one shape: a Today summary and a list of
	 * Seven entries.
	 */
	public DataTJVisitor visitor;
	public static class DataTJVisitor{
		public Today today;
		public ArrayList<Seven> seven;
	}
	public DataTJOrder order;
	public static class DataTJOrder{
		public Today today;
		public ArrayList<Seven> seven;
	}
	
	public static class Today{
		/**
		 * uv and pv start as empty strings, so reading them before they are set gives "" rather
		 * than null. The three order fields start as null.
		 */
		public String uv="",pv="";
        public String order_item_num;
        public String order_num;
        public String order_price;
	}
	public static class Seven{
        public String day;
        public String order_item_num;
        public String order_num;
        public String order_price;
        public String uv;
        public String pv;
	}
	public DataTJShouru income;
	public static class DataTJShouru{
        public Today today;
        public ArrayList<Seven> seven;
	}
}
