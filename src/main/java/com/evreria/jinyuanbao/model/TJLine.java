/*
 * One chart point: a day label, two text values, a line width and two int values.
 */
package com.evreria.jinyuanbao.model;

public class TJLine{
	public String day="";
	public String repDou="",shouru="";
	public int lineWidth;
	public int rep;
	public int uv;
}
