/*
 * Plain holder of chart settings: two label lists, a string-to-integer map, a scale, and line,
 * spacing and origin sizes.
 */
package com.evreria.jinyuanbao.view.histogram;

import java.util.HashMap;
import java.util.List;

public class ChartEntity {

	public List<String> hList;
	public List<String> wList;
	public HashMap<String, Integer> map;

	public int scale;
	public int row_weight = 0;// 行向量的线的粗细
	public int padding_weight = 0;// 列向量的线的粗细
	public int startX = 30;// 原点开始的X坐标
	public int row_height = 0;// 行高
	public int padding_height = 12;// 列向量的线之间的距离
}
