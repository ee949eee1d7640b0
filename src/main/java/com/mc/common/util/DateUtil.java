/*
 * Formats the current time with a given SimpleDateFormat pattern, using a new formatter for each
 * call.
 */
package com.mc.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private DateUtil(){
		
	}
	
	/**
	 * 현재 시각을 주어진 형식으로
	 */
	public static String getTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
