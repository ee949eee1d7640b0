/*
 * Thin repository that forwards a caller-chosen statement id and either a map or a single string
 * parameter to the inherited selectList or selectOne, casting single-row results to MCMap.
 */
package com.mc.web;

import com.mc.web.service.CmsAbstractDAO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class JsonDAO extends CmsAbstractDAO {
	
	public List getList(String queryId, Map<String, String> params) {
		return selectList(queryId, params);
	}
	
	public List getList(String queryId, String param) {
		return selectList(queryId, param);
	}
	
	public MCMap getRequest(String queryId, Map<String, String> params) {
		return (MCMap) selectOne(queryId, params);
	}
	
	public MCMap getRequest(String queryId, String param) {
		return (MCMap) selectOne(queryId, param);
	}
}
