package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

public class NewProductDetail extends BaseObject{
	public String name, description, amount;
    /**
     * Primitive ints, so an absent value reads as 0. Per the sample, status uses 1 and 2, and
     * isSale uses 0 and 1.
     */
    public int isSale,status;
	public ArrayList<ProductImg> img;
	/**
	 * param starts as "", not null. Per the sample it holds a JSON object as text.
	 */
	public String price,param="";
    /**
     * sku reuses GoodsDetail.Nature, and mgc reuses ProductCategoryInfo.ProductCategory.
     */
    public ArrayList<GoodsDetail.Nature> sku;
    public ArrayList<ProductCategoryInfo.ProductCategory> mgc;
    public static class ProductImg extends BaseObject{
		public String ctime, goods_id, goods_pic;
	}
}
/**
 * 

{
	"result": 0,
	"data": {
		"name": "项目名称",
		"description": "商品描述",
		"price": "商品销售价格",
		"amount": "库存",
		"status": "商品状态  1:在架进行售卖  2:下架仓库中",
		"isSale": "商品是否开放出售  0：停止售卖  1：开放售卖",
		"param": "参数格式 {}",
		"img": [{
			"id": "10",
			"ctime": "商品图片资源创建时间",
			"goods_id": "对应商品信息id",
			"goods_pic": "商品图片地址"
		}],
		"id": "商品id",
		"mgc": [{
			"id": "0",
			"name": "商品分类"
		}]
	},
	"message": ""
}

 * 
 */
