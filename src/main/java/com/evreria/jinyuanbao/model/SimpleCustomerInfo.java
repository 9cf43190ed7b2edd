/*
 * Customer summary lists for the agent API: one list of all members and one of starred members,
 * each a CustomerDetail of strings.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.util.ArrayList;

public class SimpleCustomerInfo extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("SimpleCustomerInfo");
	/**
	 * Both lists are static, so every SimpleCustomerInfo shares one pair. They stay null until
	 * assigned.
	 */
	public static ArrayList<CustomerDetail> all , star;//全部会员列表；星级会员列表
	public static	class CustomerDetail extends BaseObject{//代理商接口粗略统计部分
		public String star;//星级也有可能是weixin字段
		public String name;
		public String orders;
		public String orders_price;
		public String mobile;
		public String avg;
		public String oid;
		
		@Override
		public String toString() {
			return "CustomerDetail [star=" + star + ", name=" + name
					+ ", orders=" + orders + ", orders_price=" + orders_price
					+ ", mobile=" + mobile + ", avg=" + avg + ", oid=" + oid
					+ "]";
		}
		
		
	}
}
