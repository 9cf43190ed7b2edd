/*
 * One page of the product list: an isHide flag, the page number, moveRed, and Product entries that
 * carry both server fields and per-row UI state.
 */
package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

public class NewProductInfo extends BaseObject{
	public String isHide;
	public int page;
    public String moveRed;
	public ArrayList<Product> goodsList;
	public static class Product extends BaseObject{
        public String name, price, img, ctime, saled, status, is_sale, previewurl;
        /**
         * amount is a long, while price, saled and the status fields stay strings.
         */
        public long amount;
        /**
         * These flags start false for each new Product and are separate from the server fields.
         * sell_out starts at 0.
         */
        public boolean editProductOpen = false, checkIsSelect = false, category_flag = false, status_flag = false, isSale_flag = false;
        public String isDistribution;
        public int sell_out;
        public String batchCat_json;
        /**
         * Categories of the product, each with an id from BaseObject and a name.
         */
        public ArrayList<BatchProductCat> mgc;
	}
    public static class BatchProductCat extends BaseObject{
        public String name;
    }
}
