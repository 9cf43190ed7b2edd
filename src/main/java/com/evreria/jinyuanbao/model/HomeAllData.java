/*
 * Home screen data: an image, three display switches, an advert, order counts, income and visitor
 * figures. Amounts come as NumberUnit pairs of number and unit text.
 */
package com.evreria.jinyuanbao.model;

import org.json.JSONObject;

public class HomeAllData extends BaseObject{
	public String img;
	public int hide,notice,discount;// 默认0,不显示；1:显示;3:直接进入下一步
	public HomeAdvertise advertise;
	public static class HomeAdvertise{
		public String imgUrl;
		public String advUrl;//跳转URL
		public int advOnline;//advOnline:适应微信  1：开启，0：关闭
	}
	
	public HomeOrder orders;
	public static class HomeOrder{
		public String allNum,waitNum,cancelNum;//全部订单数目，待确认订单数目,已取消订单数目
	}
	public HomeIncome income;
	public static class HomeIncome{
		public String notice;
		public NumberUnit have,expect;//已拥有，未入账总金额
	}
	public HomeVisitor visitor;
	public static class HomeVisitor{
		public NumberUnit today,seven;
	}
	
	
	
	/**
	 * Pairs a number string with its unit text, both filled from arguments or from JSON.
	 */
	public static class NumberUnit{
		public String number,unit;
		public NumberUnit(String number,String unit){
			this.number=number;
			this.unit=unit;
		}
		/**
		 * Uses optString, which returns "" for a missing key. A null object leaves both fields
		 * null.
		 */
		public NumberUnit(JSONObject obj){
			if(obj!=null){
				number=obj.optString("number");
				unit=obj.optString("unit");
			}
		}
	}
	
	
}
