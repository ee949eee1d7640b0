/*
 * Guards admin pages for non-Ajax requests: it records the request URI, requires a logged-in admin
 * in the session and checks page rights. Groups 1 and 2 pass everything, and the site and
 * member-management areas are reserved for them. Other groups need AdminLoginHelper to find the
 * requested menu under their allowed menus for the site chosen by cookie. Each refusal throws
 * ModelAndViewDefiningException, so Spring renders the message view instead of the handler.
 */
package com.mc.web.interceptor;

import com.mc.common.util.RequestSnack;
import com.mc.common.util.StringUtil;
import com.mc.web.MCMap;
import com.mc.web.page.TemplateDAO;
import com.mc.web.programs.back.member_admin.AdminUserDAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class AdminLoginInterceptor extends HandlerInterceptorAdapter{

	@Autowired
	private AdminLoginHelper helper;
	
	@Autowired
	private TemplateDAO dao;
	
	@Autowired
	private AdminUserDAO adminUserDAO;
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		
		// Ajax 요청이면 진행하지 않음
		if(!RequestSnack.isAjax(request)){
			String uri = request.getRequestURI();
			request.setAttribute("servlet_path", uri);
			// A missing or empty adh_menu_current_siteid cookie falls back to site 1.
			String site_id = StringUtil.isEmptyByParam(RequestSnack.getCookie(request, "adh_menu_current_siteid"))?"1":RequestSnack.getCookie(request, "adh_menu_current_siteid");
			// URIs containing /st_exclude/ skip the login and rights checks entirely.
			if(uri.indexOf("/st_exclude/")<=-1){
				
				HttpSession session = request.getSession();
				MCMap member = (MCMap)session.getAttribute("cms_member");
				
				String cms_menu_seq = request.getParameter("cms_menu_seq");
				if(member == null){
					ModelAndView modelAndView = new ModelAndView("/message");
					modelAndView.addObject("message", "로그인이 필요합니다.");
					modelAndView.addObject("redirect", "/super/login/index.do");
					throw new ModelAndViewDefiningException(modelAndView);
				}
				
				if(uri.indexOf("/super/site/")>-1 || uri.indexOf("/super/homepage/member/")>-1){
					if(!StringUtil.inArray(new String[]{"1", "2"}, member.getStrNull("group_seq"))){
						ModelAndView modelAndView = new ModelAndView("/message");
						modelAndView.addObject("message", "권한없는 페이지에 접근하셨습니다.");
						modelAndView.addObject("redirect", "");
						throw new ModelAndViewDefiningException(modelAndView);
					}
				}else{
					// Groups 1 and 2 short-circuit here, so the menu tree is only built for other
					// groups; a null cms_menu_seq parameter is passed on as is.
					if(!StringUtil.inArray(new String[]{"1", "2"}, member.getStrNull("group_seq")) && !helper.menu_check(dao.list(site_id), adminUserDAO.allow_menu_list(member.getStrNull("group_seq")), cms_menu_seq)){
						ModelAndView modelAndView = new ModelAndView("/message");
						modelAndView.addObject("message", "권한없는 페이지에 접근하셨습니다.");
						modelAndView.addObject("redirect", "");
						throw new ModelAndViewDefiningException(modelAndView);
					}
				}
			}
		}
		return true;
	}
}
