/*
 * Area selection data: a named area with its provinces, each carrying an id, a name, an int status
 * and a reference to its check-box ImageView.
 */
package com.evreria.jinyuanbao.model;

import android.widget.ImageView;

import java.util.ArrayList;

public class SelectAreaInfo  extends BaseObject{
    public ArrayList<Province> proList;
    public String areaName;
    /**
     * Status starts at 0 for each new area. Province status also starts at 0.
     */
    public int status = 0;
    public ImageView checkBox;

    /**
     * Each province keeps its own check-box view, so its status and view travel together.
     */
    public static class Province{
        public ImageView checkBox;
        public String name;
        public String id;
        public int status = 0;
    }
    /**
     *
     {
    "result":0,
    "message":"ok",
    "data":[
        {
            "province":"广东省",
            "name":"深圳",
            "children":[
                {
                    "province":"广东省",
                    "name":"深圳市",
                    "children":[
                        { "district":"福田区", "code":"101110106" }
 * */
}
