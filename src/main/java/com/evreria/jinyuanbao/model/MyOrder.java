/*
 * Groups the parts of one order's detail view into a single object. Header fields go in
 * OrderDetail, the buyer's contact in OrderCustomer, the purchased lines in OrderItems, and a list
 * of named statuses in mOrderStatus. Every value is kept as a string, so prices and counts must be
 * parsed by whoever reads them.
 */
package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

public class MyOrder extends BaseObject{

    public static class OrderDetail {
        public String order_id;
        public String order_num;
        public String status;
        public String statusname;
        public String describle;
        public String ctime;
        public String paytime;
        public String sendtime;
        public String wchat_num;
        public String wlcity_id;
        public String kuaidi_mark;
        public String kuaidi_num;
        public String psfsname;
        public String paywayname;
        public String utime;
        
    }
    
    public static class OrderCustomer {
        public String name;
        public String address;
        public String mobile;
    }
    
    public static class OrderItem extends BaseObject {
        
        public String goods_name;
        public String goods_price;
        public String goods_count;
        public String picture_address;
        public String nature;
    }
    
    public static class OrderStatus extends BaseObject {
        public String name;
    }
    
    public OrderDetail mOrderDetail;
    public OrderCustomer mOrderCustomer;
    /**
     * These lists have no initializer and stay null until assigned, so callers must check before
     * iterating.
     */
    public ArrayList<OrderItem> mOrderItems;
    public ArrayList<OrderStatus> mOrderStatus;

}
