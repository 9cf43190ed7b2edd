/*
 * One product category from the list response shown below: a display name, an ordering number kept
 * as text, and a relative picture path.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

/**
 * 产品列表
{
  "result":0,
  "data":[

	  {
	    "name":"手机",
	    "order_number":"1",
	    "pic":"category/0814755b2d7a15954908113ec34479cc9c023c4da61b1d3ab34f1e.jpg"
	  },
	  {
	    "name":"数码",
	    "order_number":"2",
	    "pic":"category/50d531f3b20ebe128fbd48fa5f39102101a86ddbaeed011ac0186d.jpg"
	  }
   ],
  "micro_id": "允许用户重复注册",
  "message":"用户注册成功"
}
 */
public class Category extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("LoginShopInfo");
	public String name;
	/**
	 * This is a String, so any ordering by it compares text, where "10" sorts before "2".
	 */
	public String order_number;
	public String pic;
	
}
