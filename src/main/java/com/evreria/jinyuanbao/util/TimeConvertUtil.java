/*
 * Turns a Unix time in seconds into a Chinese "ago" phrase in days, hours, minutes or seconds,
 * rounding each unit up.
 */
package com.evreria.jinyuanbao.util;

/**
 * 
 * 将服务器返回的时间转换为距今的时间描述
 * 
 */

public class TimeConvertUtil {
	
	/**
	 * 将服务器返回的时间转换为距今的时间描述
	 * 
	 * @param timeStr  秒
	 */
	public static String getStandardDate(String timeStr){

			StringBuffer sb = new StringBuffer();
			
			long t = Long.parseLong(timeStr);
			
			//距今的毫秒数
			long time = System.currentTimeMillis()-(t*1000);
			
			long mill = (long)Math.ceil(time/1000);//秒前
			long minute = (long)Math.ceil(time/60/1000.0f);// 分钟前
			long hour = (long)Math.ceil(time/60/60/1000.0f);// 小时
			long day = (long)Math.ceil(time/24/60/60/1000.0f);// 天前
			
			// Units are tried largest first, and each needs a ceiling of at least 2: 61 s gives
			// minute 2, so "2分钟前", while under 2 s or a future time gives "刚刚".
			if(day-1 > 0){
				sb.append(day+"天");
			}else if(hour-1 > 0){
				if(hour >= 24){
					sb.append("1天");
				}else{
					sb.append(hour+"小时");
				}
				
			}else if(minute-1 > 0){
				if(minute == 60){
					sb.append("1小时");
				}else{
					sb.append(minute+"分钟");
				}
				
			}else if(mill-1 > 0){
				if(mill == 60){
					sb.append("1分钟");
				}else{
					sb.append(mill+"秒");
				}
			}else{
				sb.append("刚刚");
			}
			
			if(!sb.toString().equals("刚刚")){
				sb.append("前");
			}
			
			return sb.toString();
	}
}
