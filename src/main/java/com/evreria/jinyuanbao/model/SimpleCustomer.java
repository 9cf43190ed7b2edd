/*
 * Brief customer record with name, avatar file name, weixin, integral, and success order count and
 * total, all kept as strings.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

/**
 * 如果是积分的客户，openid,成功下单总数量,成功下单总金额，最近购买日期
"custom_header_pic":"161fb9d1eaedb992fed403fe81fff9a9c4e774f8.jpg",
"weixin":"OPENZJ",
"name":"姓名",
"integral":"66",
"success_order":"1",
"success_order_price":"120"
 */
public class SimpleCustomer extends BaseObject{
	/**
	 * Fetched from the factory under "Customer", the same name CustomerInfo uses, so both get the
	 * one cached logger.
	 */
	private static final IJYBLog logger = JYBLogFactory.getLogger("Customer");
	public String name;
    public String custom_header_pic;
	public String weixin,integral,success_order,success_order_price;
    
}
