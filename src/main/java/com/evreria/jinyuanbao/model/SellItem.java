/*
 * Marketing item with two groups of string fields: shop activity data (time window, links, counts
 * and type codes) and head-office offer data (type, value, money, limit, gift name and used flag).
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

public class SellItem extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("SellItem");
    //美店活动
    public String status;
    /**
     * Activity start and end times are kept as text and never parsed here.
     */
    public String start_time;
    public String end_time;
    public String previewurl;//图片路径
    public String url;
    public String name;
    public String participant_number;//参数人数
    public String total_number;//活动总数
    public String activityType;//活动类型
    public String aType;//活动类型    //a-618抽免邮优惠   b-618大转盘抽免邮优惠   c-618扭蛋机抽免邮优惠   d-618刮刮乐抽免邮优惠
    public String number;//参与人数#

    //总部营销
    public String type;
    public String value;
    public String money;
    public String limit_value;
    public String gift_name;
    public String is_used;
}
