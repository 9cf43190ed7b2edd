package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.util.ArrayList;

/**
 * 客户
{
    "result":0,
    "message":"ok",
    "data": {
        "user_id": "用户ID",
        "mobile": "手机号",
        "name": "姓名",
        "sex": "性别",
        "address": "地区",
        "zip_code": "邮编",
        "custom_header_pic": "客户头像地址",
        "order_record": [
            {
                "order_id": "微店ID",
                "order_num": "订单号",
                "total_price": "订单金额",
                "statusname": "订单状态",
                "ctime": "2014-7-28 14:55:55",
                "goodslist": [
                    {
                        "goods_name": "产品名称",
                        "gid": "产品编号",
                        "goods_price": "商品单价",
                        "goods_count": "商品数量"
                    }
                ]
            }
        ],
        "integral": "积分",
        "balance": "余额",
        "ctime": "2014-7-28 14:55:55"
    }
}
 */
public class CustomerInfo extends BaseObject{
    /**
     * Cached under "Customer", so it shares one logger instance with SimpleCustomer.
     */
    private static final IJYBLog logger = JYBLogFactory.getLogger("Customer");
	public String name;
    public String custom_header_pic;
	public String nick_name;
	public String integral;
	public String balance;
	public String ctime;
	public String mobile;
	public String address;
	public String sex;
	public String zip_code;
	
	/**
	 * Null when the data has no order_record.
	 */
	public ArrayList<CustomOrder> order_record;
	/**
	 * Inherits id, code and message, so it is Serializable.
	 */
	public static class CustomOrder extends BaseObject{
		public String order_num;
		public String order_id;
		public String total_price;
		public String statusname;
		public ArrayList<CustomGood> goodslist;
	}
	/**
	 * Extends neither BaseObject nor Serializable. A CustomerInfo whose goodslist holds entries
	 * therefore cannot go through Java serialization.
	 */
	public static class CustomGood{
		public String goods_name;
		public String gid;
		public String goods_price;
		public String goods_count;
	}
}
