/*
 * Static helpers for blank checks and array membership, where blank means null, empty or
 * whitespace only.
 */
package com.mc.common.util;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {
	private StringUtil(){
		
	}
	
	public static boolean isEmptyByParam(String str) {
		return StringUtils.isBlank(str);
	}
	
	public static boolean isEmptyByParam(Map params, String key) {
		Object val = params.get(key);
		// A non-null value is blank when its String.valueOf text is blank, so a map holding "  "
		// counts as empty but one holding 0 does not.
		return val == null || StringUtils.isBlank(String.valueOf(val));
	}
	
	public static boolean inArray(String[] arr, String str) {
		return Arrays.asList(arr).contains(str);
	}
}
