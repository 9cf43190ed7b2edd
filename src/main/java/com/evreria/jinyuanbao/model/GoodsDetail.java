/*
 * Detail of one product, following the JSON sample below: name, description, price, weight, stock,
 * status and category, plus a picture list and per-variant natures. Scalar values are strings.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.util.ArrayList;

/**
{
    "result":0,
    "data":{
        "goods_name":"产品名称",
        "price":"商品售价",
        "weight":"商品重量",
        "audio":{
            "picture":"图片地址",
            "duration":"播放时长"
            },
        "content":"商品详情",
        "piclist":[
            {"goods_pic":"图片地址"},
            {"goods_pic":"图片地址"}
        ],
        "goods_id":"商品ID",
        "status":"产品状态  0-下架  1-出售中",
        "category_id":"分类ID",
        "amount":"商品数量",
     "auto_time":"00-00-00 00:00:00"//格式为：00-00-00 00:00:00，如果自动上架时间为00-00-00 00:00:00，则表示没有自动时间。
        },
    "message":"ok"
}
 *
 */
public class GoodsDetail extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("GoodsDetail");
	public String goods_name;
    public String goods_description;
	public String price;
	public String weight;
	/**
	 * Held as a plain String. VoiceInfo has the picture and duration fields of the audio object in
	 * the sample.
	 */
	public String audio;
	public String content;
	public String goods_id;
	public String status;
	public String category_id;
	public String category_name;
	public String amount;
	public String auto_time;
	public String title;
    /**
     * Variants of the product, each with its own price and stock.
     */
    public ArrayList<Nature> natures;
	public ArrayList<Pic> piclist;
	public static class VoiceInfo{
		public String picture;
		public String duration;
	}
    /**
     * One sellable variant, with its own price, stock and attribute text, and an id from
     * BaseObject. NewProductDetail reuses it for its sku list.
     */
    public static class Nature extends BaseObject{
        public String price;
        public String amount;
        public String attribute;
    }
	/**
	 * Wraps one picture address, matching each object of piclist.
	 */
	public static class Pic{
		public String goods_pic;
	}
	
}
