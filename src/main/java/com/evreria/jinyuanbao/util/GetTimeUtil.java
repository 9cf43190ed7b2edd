package com.evreria.jinyuanbao.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示（妙店助手消息的时间）
 */
public class GetTimeUtil {

	/** 毫秒时间转为"yyyy-MM-dd HH:mm" */
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
