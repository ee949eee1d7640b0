/*
 * Copies the logged-in member's details from the current HTTP session into the given parameter
 * map, together with the request IP, so that later steps can read them under session_ keys.
 */
package com.mc.web.common;

import com.mc.web.MCMap;

import egovframework.com.cmm.util.EgovHttpRequestHelper;

import java.util.Map;

import javax.servlet.http.HttpSession;

public class SessionInfo {
	
	/**
	 * Reads the cms_member attribute; when there is no member, only session_ip is added. A
	 * non-empty reg_nm parameter overrides the stored member name.
	 */
	public static void sessionAuth (Map params) {
		
		HttpSession session = EgovHttpRequestHelper.getCurrentSession();
		MCMap member 		= (MCMap)session.getAttribute("cms_member");
		
		if (member != null) {
			
			params.put("session_member_id", member.getStrNull("member_id"));
			params.put("session_group_seq", member.getStrNull("group_seq"));
			
			if (params.get("reg_nm") != null && !"".equals(params.get("reg_nm"))) {
				params.put("session_member_nm", params.get("reg_nm"));
			} else {
				params.put("session_member_nm", member.getStrNull("member_nm"));
			}
		}
		
		params.put("session_ip", EgovHttpRequestHelper.getRequestIp());
	}
	
	/**
	 * Reads the member attribute. Without a member the id becomes unknown and the group becomes 0.
	 */
	public static void userSessionAuth (Map params) {
		
		HttpSession session = EgovHttpRequestHelper.getCurrentSession();
		
		MCMap member 		= (MCMap)session.getAttribute("member");
		if (member != null) {
			params.put("session_member_id", (String)member.get("member_id"));
			if (params.get("member_nm") == null){
				params.put("session_member_nm", (String)member.get("member_nm"));
			}else{
				params.put("session_member_nm", params.get("member_nm"));
			}
			// String.valueOf turns a missing group_seq into the text null rather than a Java null.
			params.put("session_member_group_seq", String.valueOf(member.get("group_seq")));
		} else {
			params.put("session_member_id", "unknown");
			if (params.get("member_nm") == null){
				params.put("session_member_nm", "unknown");
			}else{
				params.put("session_member_nm", params.get("member_nm"));
			}
			params.put("session_member_group_seq", "0");
		}
		
		params.put("session_ip", EgovHttpRequestHelper.getRequestIp());
	}
	
}
