/*
 * Reads the main page's visitor counts from Dashboard.index with the fixed parameter "1" and keeps
 * them in mainCache, so later calls come from the cache until that entry is evicted.
 */
package com.mc.web.programs.front.main;

import com.mc.web.JsonDAO;
import com.mc.web.MCMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class MainHelper {
	
	@Autowired
	private JsonDAO dao;
	
	/**
	 * 메인 화면의 방문자 수 (today, total)
	 */
	@Cacheable(cacheNames="mainCache")
	public MCMap indexData() {
		return dao.getRequest("Dashboard.index", "1");
	}
}
