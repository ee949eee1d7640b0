/*
 * Parses the site, parent and menu numbers out of page URIs of the form
 * .../S{site}T{parent}C{menu}/... and exposes them as request attributes. It rejects the request
 * when that menu is not a live menu of the site. The site's flat menu list is rebuilt as a nested
 * jsoup tree, deleted or unused menus are pruned with their subtrees, and the menu number must
 * remain in the tree. Ajax requests and URIs without the segment pass unchanged.
 */
package com.mc.web.interceptor;

import com.mc.common.util.RequestSnack;
import com.mc.web.MCMap;
import com.mc.web.page.TemplateDAO;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class PageAuthInterceptor extends HandlerInterceptorAdapter{
	
	Logger logger = Logger.getLogger(this.getClass());
	
	@Autowired private TemplateDAO dao;
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		
		String uri = request.getRequestURI();
		if(!RequestSnack.isAjax(request)){
			
			HttpSession session = request.getSession();
			MCMap member = (MCMap)session.getAttribute("member");
			Pattern pattern = Pattern.compile("(.+)/S(\\d+)T(\\d+)C(\\d+)/.*");
			Matcher match = pattern.matcher(uri);
			// For example, /foo/S1T2C3/view.do gives micro /foo, site_id 1, parent_cms_seq 2 and
			// menu_seq 3; the greedy (.+) picks the last such segment if several appear.
			if(match.find()){
				request.setAttribute("micro",match.group(1));
				request.setAttribute("site_id", match.group(2));
				request.setAttribute("parent_cms_seq", match.group(3));
				request.setAttribute("menu_seq", match.group(4));
				request.setAttribute("middle_url", "S"+match.group(2)+"T"+match.group(3)+"C"+match.group(4));
				
				if(!menu_check(dao.list(match.group(2)), match.group(4))){
					ModelAndView modelAndView = new ModelAndView("/message");
					modelAndView.addObject("message", "잘못된 접근입니다.");
					throw new ModelAndViewDefiningException(modelAndView);
				}
			}
		}
		return true;
	}
	private boolean menu_check(List<MCMap> list, String cms_menu_seq){
		Document doc = Jsoup.parse("<div class='menuwrap'></div>");
		String menu = null;
		for(MCMap mcmap: list){
			menu = makeTree(mcmap);
			makeUlRefact(doc, mcmap, menu);
		}

		// Removing an li drops its nested ul too, so children of a deleted or unused menu are
		// rejected as well.
		doc.select(".menuwrap li[del_yn=Y]").remove();
		doc.select(".menuwrap li[use_yn=N]").remove();
		
		if(doc.select(".menuwrap li[menu_seq="+cms_menu_seq+"]").size()>0){
			return true;
		}
		
		return false;
	}
	
	private String makeTree(MCMap map){
		StringBuilder sb = new StringBuilder();
		sb.append(new StringBuilder("\t<li top_yn='").append(map.getStrNull("top_yn")).append("' menu_seq='")
				.append(map.getStrNull("cms_menu_seq")).append("' del_yn='")
				.append(map.getStrNull("del_yn")).append("' use_yn='")
				.append(map.getStrNull("use_yn")).append("'>").toString());
		sb.append(map.getStrNull("title"));
		sb.append("\t</li>");
		return sb.toString();
	}
	
	private void makeUlRefact(Document doc, MCMap mcmap, String menu){
		String sb = ".menuwrap";
		
		// Each entry is appended under the last li one level up, so parents must come before their
		// children in the list.
		for(int i=1; i<mcmap.getIntNumber("menu_level"); i++){
			sb += ">ul>li";
		}
		Element o = doc.select(sb).last();
		if(o.select("ul").size()==0){
			o.append("<ul></ul>");
		}
		o.select(">ul").append(menu);
	}
}
