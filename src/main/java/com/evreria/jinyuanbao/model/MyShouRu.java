/*
 * Income response: account and payout settings in Order, one ShouRuItem per customer entry, and
 * TiXian records. Every value is a string, including money amounts and status codes, so callers
 * must parse them before any arithmetic.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.util.ArrayList;

public class MyShouRu extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("MyShouRu");
	public String count;//当前返点类型
	public Order order;
	/**
	 * Account summary: a bank card and Alipay payout details, the shop total, and the not_tixian
	 * and wait_tixian amounts, with an isbinding flag.
	 */
	public static class Order extends BaseObject{
		public String mobile;
        public String getway;//0表示跑完流程，1表示跳过提醒，直接跑流程 value是sign
        public String p_name;
        public String PID;
        public String bank_name;
        public String card_name,card_num;
        public String alipaygetway;
        public String alipay_name;
        public String shop_total_money;
        public String not_tixian;
        public String wait_tixian;
        public String alipay_mobile;
        public String isbinding;
	}
	public ArrayList<ShouRuItem> customer;
	/**
	 * One customer income entry: total price, name, creation time and a status code.
	 */
	public static class ShouRuItem extends BaseObject{
		public String total_price;
		public String name;
		public String ctime;
        public String status;//0.已确认 1.已成功付款 2.确认中 3.有账期
	}
    public ArrayList<TiXian> tixian;
    /**
     * One TiXian record: payout target by bank card or Alipay, creation and update times, a status
     * code with its display text, the proxy_money amount and a remark.
     */
    public static class TiXian extends BaseObject{
        public String ctime;
        public String alipay_mobile;
        public String alipay_name;
        public String alipaygetway;
        public String bank_name;
        public String card_name;
        public String card_num;
        public String utime;
        public String status;
        public String status_name;
        public String proxy_money;
        public String remark;
    }
	
}
