/*
 * Declares the operations that return page fragments and page values as strings. Most take a
 * string map of request values, while four take no argument. Every method declares Exception, so
 * callers must handle it or pass it on.
 */
package com.mc.web.page;

import java.util.Map;

public interface TemplateService {

	/**
	 * 모바일 메뉴
	 * @param map
	 * @return
	 * @throws Exception
	 */
	String mobile_menu(Map<String, String> map) throws Exception;

	/**
	 * 라이브러리
	 * @param map
	 * @return
	 */
	String libs(Map<String, String> map) throws Exception;

	String header(Map<String, String> map) throws Exception;

	String footer(Map<String, String> map) throws Exception;

	String leftmenu(Map<String, String> map) throws Exception;

	String tabmenu(Map<String, String> map) throws Exception;

	String sub_tit(Map<String, String> map) throws Exception;

	String page_navi(Map<String, String> map) throws Exception;
	
	String page_title(Map<String, String> map) throws Exception;

	String page_manager(Map<String, String> map) throws Exception;

	String general() throws Exception;
	
	String sublink() throws Exception;
	
	String program() throws Exception;
	
	String bbs() throws Exception;
	
	/**
	 * 상시 메뉴 
	 * @param map
	 * @return
	 * @throws Exception
	 */
	String cont_header(Map<String, String> map) throws Exception;

}
