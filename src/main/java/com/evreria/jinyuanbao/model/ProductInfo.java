/*
 * A product row: name, content, listing time, price, weight, picture and preview URL as strings,
 * with sold count and stock as longs.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

public class ProductInfo extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("BaseListObject");
	public String goods_name, content, grounding_time, price, weight, picture_address, previewurl ;//产品图片链接
	/**
	 * Starts false for each new instance.
	 */
	public boolean editProductOpen = false;//编辑产品时判定
	public long saled_number, amount;
}
