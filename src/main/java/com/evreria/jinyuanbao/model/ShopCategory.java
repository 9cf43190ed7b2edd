/*
 * Shop industry categories as in the JSON sample below. Each ShopClassify pairs a group name with
 * a list of category names.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.util.ArrayList;

public class ShopCategory extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("ShopCategory");
    public ArrayList<ShopClassify> shopcategorys;

    public static class ShopClassify  extends BaseObject{
        public String name;
        /**
         * Names only: the entries carry no ids.
         */
        public ArrayList<String> category;
    }
}
/**
 *
 {
    "result":0,
    "message":"ok",
    "data":[
        {
            "name":"服饰",
            "category":[
                "连衣裙",
                "休闲服"
            ]
        },
        {
            "name":"电子产品",
            "category":[
                "智能手机",
                "功能手机",
                "智能手表",
                "笔记本"
            ]
        }
    ]
}
 * */
