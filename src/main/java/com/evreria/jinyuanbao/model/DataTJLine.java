/*
 * Chart settings per instance (two bitmap ids, two line colors, a type and two flags), with the
 * data series kept in static lists.
 */
package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

public class DataTJLine {
	/**
	 * These five lists are static, so every instance and caller shares them. Points added earlier
	 * stay until a list is cleared.
	 */
	public static ArrayList<Integer> uvList=new ArrayList<Integer>();
	public static ArrayList<Integer> repList=new ArrayList<Integer>();
	public static ArrayList<String> dayList=new ArrayList<String>();
	public static ArrayList<String> shouruList=new ArrayList<String>();
	public static ArrayList<String> repListDou=new ArrayList<String>();
	public int bitmap1;
	public int bitmap2;
	public int lineColor1=0,lineColor2 =0;
    public String type="";
    public boolean type_order =false;
    public boolean isRep =false;
}
