/*
 * Holds a page of order rows for list screens, and each Orders entry flattens customer, goods,
 * payment and shipping data into string fields. The two static counters are shared by every
 * instance and outlive any single load, so whichever code sets them last wins.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;

import java.util.ArrayList;

public class Order extends BaseObject {
    
    private static final ILogger logger = LoggerFactory.getLogger("Order");
    public static String waitnum;// 等待发货的
    public static String overnum;// 客户确认收货的

    public static class Orders extends BaseObject {
        public String customer_id;
        public String address;
        public String amount;
        public String backstatus;
        public String ctime;
        public String gid;
        public String goods_count;
        public String goods_name;
        public String goods_price;
        public String guarantee;
        public String kuaidi_mark;
        public String kuaidi_num;
        public String logisticsname;
        public String logisticsnumber;
        public String mobile;
        public String name;
        public String order_id;
        public String order_num;
        public String pay_type;
        public String picture_address;
        public String status;
        public String total_price;
        public String utime;
        public String zip;
        /**
         * This is the only non-string field, a per-row view state that starts false for each new
         * row.
         */
        public boolean fahuoViewOpen = false;
    }

    public ArrayList<Orders> orders;
}
