package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

/**
 * 搜索结果：商品和订单（由Gson从result填充）
 */
public class SearchBean extends BaseObject {
	public ArrayList<SearchProductOrder> shopGoods;//商品
	public ArrayList<SearchProductOrder> shopOrderInfo;//订单

	/**
	 * One row: a product (goodsName, picture, goodsType) or an order (shopOrder, its goods, goodsNum).
	 */
	public static class SearchProductOrder extends BaseObject {
		public String goodsName;
		public String picture;
		public String goodsType;//"2"表示代销商品
		public boolean editProductOpen;//编辑栏是否展开（本地）
		public ShopOrder shopOrder;
		public ArrayList<SearchOrderForProduct> shopGoods;
		public String goodsNum;//订单商品件数
	}

	public static class ShopOrder extends BaseObject {
		public String orderNum, totalPrice, customerName, mobile, address;
	}

	/** 订单里的商品 */
	public static class SearchOrderForProduct extends BaseObject {
		public String goodsName;
		public String picture;
	}
}
