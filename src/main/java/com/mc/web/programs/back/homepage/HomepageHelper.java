/*
 * Serves the dashboard's member counts through JsonDAO and caches each result in homepageCache,
 * using the defaultKeyGenerator bean for keys, so a call whose parameters give a cached key skips
 * the query.
 */
package com.mc.web.programs.back.homepage;

import com.mc.web.JsonDAO;
import com.mc.web.MCMap;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class HomepageHelper {
	
	@Autowired
	private JsonDAO dao;
	
	/**
	 * 대시보드 회원 수 (total_cnt 전체, dormancy_cnt 휴면)
	 */
	@Cacheable(cacheNames="homepageCache", keyGenerator="defaultKeyGenerator")
	public MCMap dashboardData(Map<String, String> map) {
		return dao.getRequest("Dashboard.homepage", map);
	}
}
