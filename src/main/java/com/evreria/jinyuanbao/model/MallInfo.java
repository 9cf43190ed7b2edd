package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.util.ArrayList;

/**
 * 商城信息
 *
{
	"result", "data","message"
}

mallinfo:
  id	美店的编号
  logo_pic	LOGO的缩略图
  name	美店名称
  micro_id	所属小宝用户ID
  service_tel	客服电话
  fare_price	满多少元不收邮费
  fare  	运费(元)
  sum	美店数目
  email 商家邮箱
  qrcode
  notice
  days
  condition
  start_price  起送价格
  is_fare_custom: "0" => 整店商品不设置运费,"1" => 整店商品设置运费
  head_img :[]  美店头图
  is_seven_hide :判断是否重新上线（0:使用；1:未使用;2:冻结(必须使用));

* 总部的商城例子：
	{
	    "code":"0",
	    "message":"NULL",
	    "data":{
	        "mallinfo":{
	            "id":"美店的编号",
	            "logo_pic":"logo图片的缩略图",
	            "name":"美店名称",
	            "micro_id":"总部编号",
	            "service_tel":"客服电话",
	            "fare_price":"满多少元不收邮费",
	            "fare":"全国运费",
	            "category":"主营行业",
	            "sum":"美店数目",
	            "email":"商家邮箱",
	            "qrcode":"美店二维码",
		    "custom_fare_price":"如果设置了固定运费,就不要传值"
	        },
	        "shopcategorys":"",
	        "shopinfo":""
	    }
	}


	代理商的商城例子：
	{
	    "code":"0",
	    "message":"NULL",
	    "data":{
	        "mallinfo":{
	            "id":"美店的编号",
	            "logo_pic":"logo图片的缩略图",
	            "name":"美店名称",
	            "micro_id":"代理商编号",
	            "service_tel":"客服电话",
	            "fare_price":"满多少元不收邮费",
	            "fare":"全国运费",
	            "category":"主营行业",
	            "sum":"美店数目",
	            "notice":"商城公告",
	            "wchat_num":"微信号",
	            "days":"送达时间",
	            "is_fare_custom":"0",
	            "condition":"配送条件",
	            "start_price":"起送价格",
	            "phone":"商家固定电话",
	            "email":"商家邮箱",
	            "custom_fare_price":"如果设置了固定运费就传价格,不设置为0",
	            "is_seven_hide":"判断是否冻结",
	            "qrcode":"美店二维码",
	            "mallhomeurl":"域名"
	        },
	        "shopcategorys":[
	            {
	                "category":[//如果是总部的商城,可以不用传这个值
	                    "食品/酒水/特产",
	                    "水果/蔬菜/生鲜",
	                    "生活/水育/清洁/保暖",
	                    "时尚/母婴用品",
	                    "箱包／配饰",
	                    "鞋靴/运动健康",
	                    "居家/厨卫用品",
	                    "玩具/礼品/纪念品/旅行用品",
	                    "文教/体育/乐器",
	                    "医疗保健",
	                    "数码家电办公设备",
	                    "化妆品",
	                    "营养品",
	                    "保健养生"
	                ],
	                "name":"微店采购"
	            },
	            {
	                "name":"其他分类",
	                "category":[

	                ]
	            }
	        ],
	        "shopinfo":[
	            {
	                "payway":"000000",
	                "name":"美店在线支付1（必填项）",
	                "status":"0  //1表示启用， 0表示不启用"
	                "account":[//，如果name为：美店在线支付1，则：account为：[{ "key":"ishere_partnerAccount","name":"商户ID","value":"aaaa"},{"key":"ishere_partnerPassword","name":"商户密钥","value":"bbbb"}]
	                    {
	                        "key":"ishere_partnerAccount",
	                        "value":"",
	                        "name":"商户ID"
	                    },
	                    {
	                        "key":"ishere_partnerPassword",
	                        "value":"",
	                        "name":"商户密钥"
	                    }
	                ]
	            },
	            {
	                "payway":"111111",
	                "name":"微信支付",
	                "status":"0",
	                "account":[
	                    {
	                        "key":"weixin_partnerAccount",
	                        "value":"",
	                        "name":"商户号"
	                    },
	                    {
	                        "key":"weixin_partnerPassword",
	                        "value":"",
	                        "name":"商户密钥"
	                    }
	                ]
	            },
	            {
	                "payway":"222222",
	                "name":"支付宝支付",
	                "status":"0",
	                "account":[
	                    {
	                        "key":"alipay_partner",
	                        "value":"",
	                        "name":"合作者身份（PID）"
	                    },
	                    {
	                        "key":"alipay_key",
	                        "value":"",
	                        "name":"安全校验码（Key）"
	                    },
	                    {
	                        "key":"alipay_account",
	                        "value":"",
	                        "name":"支付宝账号"
	                    }
	                ]
	            },
	            {
	                "payway":"333333",
	                "name":"银联支付",
	                "status":"0",
	                "account":[
	                    {
	                        "key":"bank_partnerAccount",
	                        "value":"",
	                        "name":"商户ID"
	                    },
	                    {
	                        "key":"bank_partnerPassword",
	                        "value":"",
	                        "name":"商户密钥"
	                    }
	                ]
	            }
	        ]
	    }
	}
 */
public class MallInfo extends BaseObject{
    /**
     * Looked up under "MallInfo"; static, so it is not serialized with the object.
     */
    private static final IJYBLog logger = JYBLogFactory.getLogger("MallInfo");
	public String name;//美店名称
    /**
     * Null when the data has no paywaylist. PayWayList and its nested pay classes extend neither
     * BaseObject nor Serializable, so a MallInfo holding one cannot go through Java serialization.
     */
    public PayWayList paywaylist;
        /**
         * The flags inside are strings as sent and must be compared as text.
         */
        public static class PayWayList{
            public PayBank bank;
            public PayWeiWhere ishere;
            public String guarantee;
         }//end paywaylist
        public static class PayWeiXin{
            public String weixin_pay,is_inuse_weixin;
         }
        public static class PayAli{
            public String ali_pid,ali_key,ali_account;
        }
        public static class PayBank{
            public String card_name, card_num, bank_name, bank_pay, is_inuse_bank;
         }
        public static class PayWeiWhere{
            public String ishere_pay,bank_pay,is_inuse_ishere;
         }
        /**
         * Kept as a string as sent; values are compared as text.
         */
        public String isfree;
	/**
	 * Money amounts are strings. Parse them before comparing against an order total.
	 */
	public String fare_price;//满$条不收运费,单位元
	public String fare;//运费(元)
	public String days;  //送达时间
	public String condition;//配送条件
	public String wchat_num;//微信号
	public String service_tel;//商家客服电话
	public String email; //商家邮箱

	public String qrcode,notice;
	public String logo_pic;//LOGO的缩略图
	public String micro_id;//所属小宝用户ID
    
	public String start_price;//起送价格
    /**
     * Primitive, so a missing score reads as 0.
     */
    public int score;//评分
    /**
     * Single head image as a string. headImgList below holds the list form.
     */
    public String head_img;//美店头图
    public String category;//主要行业

    public String phone;//商家固定电话
    /**
     * Starts at 1, so when the data has no is_seven_hide the mall reads as not in use (1) rather
     * than normal (0).
     */
    public int is_seven_hide=1;//0表示正常，1表示未使用，2表示被冻结
    /**
     * Starts at 0, meaning normal, when no value is sent.
     */
    public int seven_flag=0;//7天返回标记,0:代表正常，1：表示已过7天，2:表示已付款
        /**
         * 0 means not selected until set to 1.
         */
        public int cancel_seven=0;//取消使用的标记，1:表示已选择
    /**
     * Null unless something fills it; it is not filled from head_img here.
     */
    public ArrayList<String>headImgList;//商城头图

    /**
     * Per the sample, "0" means no fixed fare is set.
     */
    public String custom_fare_price; //如果设置了固定运费就传价格,不设置为0
    public String mallhomeurl;//域名
    /**
     * A string flag, "0" or "1", compared as text.
     */
    public String is_fare_custom;// 0表示整店商品不设置运费，1表示整店商品设置运费
    public String two_domain_names ;//自定义域名
    public int verifyStatus;//实名认证状态，0:未认证，1:认证中，2:已认证
    public boolean iconNotice;//是否显示提示红泡
	
}
