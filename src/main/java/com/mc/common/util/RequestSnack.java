package com.mc.common.util;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers for the servlet request; the private constructor keeps it from being
 * instantiated.
 */
public class RequestSnack {
	private RequestSnack(){
		
	}
	
	/**
	 * 현재 페이지
	 * 
	 * @param javax.servlet.http.HttpServletRequest
	 * @return String
	 * @exception none
	 */
	public static String getPathQueryString(HttpServletRequest request) {
		String servlet_path = request.getServletPath();
		String query_string = request.getQueryString();
		// Only a non-empty query string gets a leading "?": "/a.do" with no query stays "/a.do",
		// and "x=1" gives "/a.do?x=1".
		query_string = StringUtils.isEmpty(query_string) ? "" : ("?" + query_string);
		String servlet_url = servlet_path + query_string;

		return servlet_url;
	}
	
	/**
	 * 페이지 호출 방식을 파악한다
	 * 
	 * @param javax.servlet.http.HttpServletRequest
	 * @return boolean
	 * @exception none
	 */
	public static boolean isAjax(HttpServletRequest request) {
		String accept = request.getHeader("accept");
		String ajax = request.getHeader("X-Requested-With");

		// True only when Accept contains "json" and X-Requested-With has any value.
		// StringUtils.indexOf returns -1 for a null header, so a missing Accept counts as false.
		if (StringUtils.indexOf(accept, "json") > -1 && StringUtils.isNotEmpty(ajax)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 쿠키값 가져오기
	 * 
	 * @param javax.servlet.http.HttpServletRequest
	 * @return String
	 * @exception none
	 */
	public static String getCookie(HttpServletRequest request, String cookieName) {
		String rst = null;
		Cookie cookies[] = request.getCookies();
		// getCookies returns null when the request has no cookies. Null is also returned when no
		// name matches.
		if (cookies == null) {
			return rst;
		}
		for(int i=0; i < cookies.length; i++) {
			// The first cookie with that name wins.
			if(cookies[i].getName().equals(cookieName)) {
				rst = cookies[i].getValue();
				break;
			}
		}
		return rst;
	}
	
	/**
	 * 페이징 작업을 위한 현재 페이지와 전체 페이지, mysqlpage 데이터를 맵형식 변수에 세팅한다.
	 * 
	 * 주의 : 변수가 Map 형식이기 때문에 별도의 반환값을 가지고 있지 않습니다.
	 * 
	 * @param java.util.Map
	 * @return none
	 * @exception none
	 */
	public static void setPageParams(Map params) {
		if (StringUtil.isEmptyByParam(params, "cpage")) {
			params.put("cpage", 1);
		}
		// list_row is used only when rows is empty. If both are empty, rows defaults to 10.
		if (StringUtil.isEmptyByParam(params, "rows")) {
			if (StringUtil.isEmptyByParam(params, "list_row")){
				params.put("rows", 10);
			} else {
				params.put("rows", params.get("list_row"));
			}
		}
		// Non-Integer values must be numeric Strings. Other text throws NumberFormatException, and
		// any other type throws ClassCastException.
		if ( !(params.get("cpage") instanceof Integer) )
			params.put("cpage", Integer.valueOf((String) params.get("cpage")));
		if ( !(params.get("rows") instanceof Integer) )
			params.put("rows", Integer.valueOf((String) params.get("rows")));

		// Zero-based row offset: cpage 3 with rows 10 gives 20, and cpage 1 gives 0.
		int mysqlpage = (Integer.parseInt(String.valueOf(params.get("cpage"))) - 1) * Integer.parseInt(String.valueOf(params.get("rows")));
		params.put("mysqlpage", mysqlpage);
	}
}
