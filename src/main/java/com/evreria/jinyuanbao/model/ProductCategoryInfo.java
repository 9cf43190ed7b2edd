/*
 * Product categories: a ProductCat split into custom and default lists, and one flat list of all
 * categories, each ProductCategory carrying server fields and edit-state flags.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductCategoryInfo extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("ProductCategoryInfo");
	public ProductCat categoryList;
    public ArrayList<ProductCategory> allCategoryList;

    /**
     * ProductCat is an inner, non-static class, so creating one needs an enclosing
     * ProductCategoryInfo instance.
     */
    public class ProductCat{
		public ArrayList<ProductCategory> customCategory, defaultCategory;
	}
	public static class ProductCategory extends BaseObject implements Serializable{
		public String name, order_number, pic, cat_id, shopweb_id, ctime, utime, editCatName;
		/**
		 * Edit-state flags, all false for each new category. editCatName holds the name being
		 * edited.
		 */
		public boolean is_edit = false, select_check = false, is_updata_cat = false, isInit = false;
	}
}
