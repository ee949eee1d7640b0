/*
 * Configures SiteMesh decoration: a fixed layout for the super-admin area, a set of excluded
 * paths, then one group of layout mappings per sub-site listed in a classpath JSON array. Each
 * JSON entry's sub_path prefixes both the matched URL pattern and the decorator URL that wraps it.
 */
package com.mc.web.filter;

import java.net.URL;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.sitemesh.builder.SiteMeshFilterBuilder;
import org.sitemesh.config.ConfigurableSiteMeshFilter;
import org.sitemesh.content.tagrules.html.DivExtractingTagRuleBundle;

public class McSiteMeshFilter extends ConfigurableSiteMeshFilter{
	
	private static final URL JSON_PATH = McSiteMeshFilter.class.getResource("/config/mcsite.json");
	
	@Override
	protected void applyCustomConfiguration(SiteMeshFilterBuilder builder) {
		JSONArray jsonArray = new JSONArray();

		try {
			// Any failure here, including a missing resource, leaves the array empty, so only the
			// fixed rules below apply.
			String content = IOUtils.toString(JSON_PATH, "utf-8");
			jsonArray = JSONArray.fromObject(content);
		} catch(Exception e){
			e.printStackTrace();
		}
		builder.addTagRuleBundles(new DivExtractingTagRuleBundle());
		
		builder.addDecoratorPath("/super/**.*", "/super/layout/admin.do")	// Super Admin 공통 Layout 설정
 		.addExcludedPath("*.htm")  // 이부분에 예외로 처리할 URL을 정의
		.addExcludedPath("*.html")  // 이부분에 예외로 처리할 URL을 정의
		.addExcludedPath("/addr/*")
		.addExcludedPath("/popup/*")
		.addExcludedPath("/super/login/*")
		.addExcludedPath("/lib/*")
		.addExcludedPath("/**/st_exclude/*.do");

		for(int i=0; i<jsonArray.size(); i++){
			JSONObject data = jsonArray.getJSONObject(i);
			String path = data.getString("sub_path");
			// For example, sub_path "/abc" sends /abc/lay4/x.do through /abc/layout/member.do.
			builder.addDecoratorPath(path + "/index.*", path+"/layout/main.do")
			.addDecoratorPath(path + "/lay1/**.*", path+"/layout/lay1.do")
			.addDecoratorPath(path + "/lay2/**.*", path+"/layout/lay2.do")
			.addDecoratorPath(path + "/lay3/**.*", path+"/layout/lay3.do")
			.addDecoratorPath(path + "/lay4/**.*", path+"/layout/member.do");
		}
		
	}
}
