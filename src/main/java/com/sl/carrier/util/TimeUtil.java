/*
 * Formats the current time as twelve digits, two each for year, month, day, hour, minute and
 * second, and returns null if formatting throws.
 */
package com.sl.carrier.util;

import java.text.SimpleDateFormat;

public class TimeUtil {

	/**
	 * 获取当前时间字符串,格式为yyMMddHHmmss
	 */
	public static String currentTimestamp() {
		String time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		try {
			final long currentTime = System.currentTimeMillis();
			time = sdf.format(currentTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
}
