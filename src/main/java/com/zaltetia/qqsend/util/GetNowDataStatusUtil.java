/*
 * Turns a server timestamp in "yyyy-MM-dd HH:mm:ss" form into a relative label such as days,
 * hours, minutes or seconds ago. Only the largest non-zero unit is shown. If the string cannot be
 * parsed, the method returns an empty string.
 */
package com.zaltetia.qqsend.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 获取距当前时间的描述
 */
public class GetNowDataStatusUtil {

	/**
	 * @param dataStr 服务器返回的时间
	 */
	public static String getNowData(String dataStr) {
		String result = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer sb = new StringBuffer();
		try {
			Date date1 = new Date();
			// Formatting and re-parsing the current time drops its milliseconds, so the difference
			// is a whole number of seconds.
			Date nowDate = df.parse(df.format(date1));
			Date test = df.parse(dataStr);
			long l = nowDate.getTime() - test.getTime();
			// Each unit subtracts the larger ones. A gap of 90061000 ms gives day 1, hour 1, min 1
			// and s 1, so the result is "1天前".
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

			if (day > 0) {
				sb.append(day + "天前");
				result = sb.toString();
			} else if (hour > 0) {
				sb.append(hour + "小时前");
				result = sb.toString();
			} else if (min > 0) {
				sb.append(min + "分前");
				result = sb.toString();
			} else {
				// A timestamp in the future makes every unit zero or negative, so it also ends up
				// in this branch.
				sb.append(s + "秒 前");
				result = sb.toString();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}
}
