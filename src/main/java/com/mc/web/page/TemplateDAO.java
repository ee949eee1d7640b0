/*
 * Spring repository that fetches menu, tab, page-manager and grant rows as MCMap values, using
 * query ids passed to the inherited selectList and selectOne. Results of list and getSeq are held
 * in menuCache, and results of menuGrantList in menuGrantCache. A repeated call with the same
 * argument returns the cached value without querying again.
 */
package com.mc.web.page;

import com.mc.web.MCMap;
import com.mc.web.service.CmsAbstractDAO;

import java.util.List;
import java.util.Map;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class TemplateDAO extends CmsAbstractDAO {
	
	@Cacheable(cacheNames="menuCache")
	public List<MCMap> list(String site_id){
		return selectList("Menu.list", site_id);
	}
	
	public List<MCMap> tabmenu(Map map){
		return  selectList("Menu.tabmenu", map);
	}
	
	public List<MCMap> page_manager(Map map){
		return  selectList("Menu.page_manager", map);
	}
	
	public MCMap general(String menu_seq) {
		return (MCMap) selectOne("Menu.general", menu_seq);
	}
	
	@Cacheable(cacheNames="menuCache")
	public String getSeq(String url) {
		return (String) selectOne("Menu.getSeq", url);
	}
	
	
	@Cacheable(value="menuGrantCache", keyGenerator="defaultKeyGenerator")
	public List<MCMap> menuGrantList(Map<String, String> map) {
		return selectList("UserGroup.menuGrantList", map);
	}
	

}
