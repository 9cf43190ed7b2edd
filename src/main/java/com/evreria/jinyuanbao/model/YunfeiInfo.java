/*
 * Shipping-fee rule data: the outer object holds the rule type, base fare, free-shipping amount
 * and custom-fee switch, and its list holds per-district items, each with its own fare,
 * free-quantity threshold and per-increment fare. Every value is a string, so readers parse
 * numbers themselves.
 */
package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

/**
 * 详细的运费信息
 */
public class YunfeiInfo extends BaseObject {
	public String is_free;// "运费规则（0为固定运费，1为按地区设定运费",
	public String fare;// "运费金额(或首件运费金额)",
	public String start_price;// "满多少金额免运费(如果为0表示不是满额免运费)",
	public String is_fare_custom; // "是否使用客户自定义运费(or微信运费)默认为0,0默认使用系统运费，1自定义运费",
	public ArrayList<YunfeiItem> list;

	public static class YunfeiItem extends BaseObject {
		public String district;
		public String is_all;// "上面这个字段值为3（是否为自定义地区，1为全国）",
		public String num;// "满多少件免运费(如果为0表示不是满件免运费)",
		public String fare;// "运费金额(或首件运费金额)",
		public String inc_num;// "增加件数(如果运费类型为首件，此处为第一件后没有自定义地区的增加件数)",
		public String inc_fare;// "增加件数对应运费金额(如果运费类型为首件，此处为第一件后没有自定义地区的运费金额)"
	}
}
