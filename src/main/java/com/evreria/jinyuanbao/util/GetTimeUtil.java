package com.evreria.jinyuanbao.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳转换为日期文字
 */
public class GetTimeUtil {

	/**
	 * @param time 毫秒
	 * @return "yyyy-MM-dd HH:mm"
	 */
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
