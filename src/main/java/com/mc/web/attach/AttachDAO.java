/*
 * Repository for attachment rows. Each method passes a fixed statement id under the attach
 * namespace, plus the caller's parameters, to an inherited select, update or delete call and
 * returns that call's result unchanged. Inserts and the view counter go through update, so their
 * int comes from it. Single-row lookups are cast to MCMap.
 */
package com.mc.web.attach;

import com.mc.web.MCMap;
import com.mc.web.service.CmsAbstractDAO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AttachDAO extends CmsAbstractDAO {
	public List<MCMap> list(Map<String, String> params) {
		return selectList("attach.list", params);
	}
	
	public List getListAll(Map<String, Object> params) {
		return selectList("attach.listAll", params);
	}
	
	public int insert(Map<String, String> params) {
		return update("attach.insert", params);
	}
	
	public int insertTemp(Map<String, String> params) {
		return update("attach.insert_temp", params);
	}
	
	public int updateTemp(Map params) {
		return update("attach.update_temp", params);
	}
	
	public MCMap getArticle(Map<String, String> params) {
		return (MCMap) selectOne("attach.article", params);
	}
	
	public MCMap getPreArticle(Map<String, String> params) {
		return (MCMap) selectOne("attach.pre_article", params);
	}
	
	public int delete(Map<String, String> params) {
		return delete("attach.delete", params);
	}
	
	public int delete_all(Map<String, String> params) {
		return delete("attach.delete_all", params);
	}
	
	public int delete_all_list(Map<String, Object> params) {
		return delete("attach.delete_all_list", params);
	}
	
	/**
	 * AttachServiceImpl.download calls this before streaming the file, so each download request
	 * raises the count.
	 */
	public int viewcount(Map<String, String> params) {
		return update("attach.viewcount", params);
	}
}
