/*
 * Reads a single row through the inherited selectOne and casts it to MCMap, so the mapped
 * statement must return that map type.
 */
package com.mc.web.programs.back.filter;

import com.mc.web.MCMap;
import com.mc.web.service.CmsAbstractDAO;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class FilterDAO extends CmsAbstractDAO {
	
	/**
	 * 메뉴에 설정된 개인정보/금칙어 필터
	 */
	public MCMap get_menu_filter(Map<String, String> params) {
		return (MCMap) selectOne("Filter.get_menu_filter", params);
	}
}
