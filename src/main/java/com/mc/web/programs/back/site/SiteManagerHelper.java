/*
 * Serves the dashboard's site menu counts through JsonDAO and caches each result in siteCache,
 * using the defaultKeyGenerator bean for keys, so a call whose parameters give a cached key skips
 * the query.
 */
package com.mc.web.programs.back.site;

import com.mc.web.JsonDAO;
import com.mc.web.MCMap;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class SiteManagerHelper {
	
	@Autowired
	private JsonDAO dao;
	
	/**
	 * 대시보드 사이트 메뉴 수 (total_cnt 전체, use_cnt 사용중)
	 */
	@Cacheable(cacheNames="siteCache", keyGenerator="defaultKeyGenerator")
	public MCMap dashboardData(Map<String, String> map) {
		return dao.getRequest("Dashboard.site", map);
	}
}
