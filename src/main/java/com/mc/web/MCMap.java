/*
 * A HashMap row with typed getters: getStr returns null for a missing key, getStrNull returns an
 * empty string, and getStrNullVal returns a given default.
 */
package com.mc.web;

import java.util.HashMap;

/**
 * DAO 조회 결과 한 행 (키는 SQL의 소문자 컬럼명)
 */
public class MCMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public String getStr(String key) {
		Object val = get(key);
		return val == null ? null : String.valueOf(val);
	}

	public String getStrNull(String key) {
		Object val = get(key);
		return val == null ? "" : String.valueOf(val);
	}

	public String getStrNullVal(String key, String defaultVal) {
		String val = getStrNull(key);
		return "".equals(val) ? defaultVal : val;
	}

	public int getIntNumber(String key) {
		Object val = get(key);
		// A Number is cut by intValue, so 3.9 gives 3; anything else is parsed from its trimmed
		// text, so a missing key parses "null" and throws NumberFormatException.
		return val instanceof Number ? ((Number) val).intValue() : Integer.parseInt(String.valueOf(val).trim());
	}
}
