/*
 * Scans the text fields of non-Ajax requests for personal data and forbidden words, using the
 * filter settings stored for the site and menu of the page. Each enabled check feeds its matches
 * into its own list through FilterHelper, and the forbidden-word check always runs. If any list is
 * non-empty, all eight lists are stored in the request attribute rst and the forbiddenWordFailure
 * view is rendered instead of the handler; otherwise the request proceeds.
 */
package com.mc.web.interceptor;

import com.mc.common.util.RequestSnack;
import com.mc.web.MCMap;
import com.mc.web.programs.back.filter.FilterDAO;
import com.mc.web.programs.back.filter.FilterHelper;
import com.mc.web.programs.back.filter.FilterService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class WordFilterInterceptor extends HandlerInterceptorAdapter{
	
	Logger logger = Logger.getLogger(this.getClass());

	@Autowired
	private FilterDAO dao;
	
	@Autowired
	private FilterHelper helper;
	
	@Autowired
	private FilterService service;
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		
		
		if(!RequestSnack.isAjax(request)){
			List<String> nameList = Arrays.asList("contents","conts","title");
			// site_id and menu_seq are the attributes PageAuthInterceptor sets from the URI; where
			// it has not set them they are null, and the lookup uses null keys.
			String site_id = (String)request.getAttribute("site_id");
			String cms_menu_seq = (String)request.getAttribute("menu_seq");
			Map<String, String> params = new HashMap<String, String>();
			params.put("site_id", site_id);
			params.put("cms_menu_seq", cms_menu_seq);
			
			MCMap fmap = dao.get_menu_filter(params);
			
			// No filter settings for this menu means no scanning at all.
			if(fmap != null){
				/* 주민번호 리스트 */
				List<String> juminList = new ArrayList<String>();
				/* 이메일 리스트 */
				List<String> emailList = new ArrayList<String>();
				/* 사업자번호 리스트 */
				List<String> businoList = new ArrayList<String>();
				/* 법인번호 리스트 */
				List<String> bubinoList = new ArrayList<String>();
				/* 전화번화 리스트 */
				List<String> telList = new ArrayList<String>();
				/* 핸드폰번호 리스트 */
				List<String> cellList = new ArrayList<String>();
				/* 신용카드번호 리스트 */
				List<String> cardList = new ArrayList<String>();
				/* 텍스트 리스트 */
				List<String> textList = new ArrayList<String>();
				
				Enumeration enumeration = request.getParameterNames();
				String key = null;
				String val = null;
				while(enumeration.hasMoreElements()){
					key = (String)enumeration.nextElement();
					
					// Only parameters named contents, conts or title are scanned, and getParameter
					// yields just the first value of each.
					if(!nameList.contains(key))
						continue;
					
					val = request.getParameter(key);

					// Each flag defaults to "N" when absent, so only an explicit "Y" turns a check
					// on; the lists accumulate across all scanned parameters.
					if("Y".equals(fmap.getStrNullVal("jumin_yn", "N"))){
						helper.juminFilter(juminList, val);
					}
					
					if("Y".equals(fmap.getStrNullVal("email_yn", "N"))){
						helper.emailFilter(emailList, val);
					}
					
					if("Y".equals(fmap.getStrNullVal("busino_yn", "N"))){
						helper.businoFilter(businoList, val);
					}
					
					if("Y".equals(fmap.getStrNullVal("bubino_yn", "N"))){
						helper.bubinoFilter(bubinoList, val);
					}
					
					if("Y".equals(fmap.getStrNullVal("tel_yn", "N"))){
						helper.telFilter(telList, val);
					}
					
					if("Y".equals(fmap.getStrNullVal("cell_yn", "N"))){
						helper.cellFilter(cellList, val);
					}
					
					if("Y".equals(fmap.getStrNullVal("card_yn", "N"))){
						helper.cardFilter(cardList, val);
					}
					
					// Unlike the other checks, this one has no on/off flag and receives the stored
					// forbidden_word value as is.
					helper.textFilter(textList, fmap.getStrNull("forbidden_word"), val);
				}
				
				if( juminList.size() > 0
						|| emailList.size() > 0
						|| businoList.size() > 0
						|| bubinoList.size() > 0
						|| cardList.size() > 0
						|| telList.size() > 0
						|| cellList.size() > 0
						|| textList.size() > 0
				){
					Map p = new HashMap();
					p.put("juminList", juminList);
					p.put("emailList", emailList);
					p.put("businoList", businoList);
					p.put("bubinoList", bubinoList);
					p.put("telList", telList);
					p.put("cellList", cellList);
					p.put("cardList", cardList);
					p.put("textList", textList);
					
					// Every list is put in, including empty ones, so each key is present even when
					// its list is empty.
					request.setAttribute("rst", p);
					
					throw new ModelAndViewDefiningException(new ModelAndView("/forbiddenWordFailure"));
				}
				return true;
			}
		}
		
		return true;
	}
	
	
}
