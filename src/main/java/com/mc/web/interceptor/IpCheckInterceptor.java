/*
 * Blocks non-Ajax requests from addresses not on the allow list when Globals.IP_CHECK is "Y". Each
 * stored entry is turned into a regular expression that must match the whole client address. The
 * first match lets the request through; otherwise a warning is logged and the message view is
 * rendered in place of the handler.
 */
package com.mc.web.interceptor;

import com.mc.common.util.RequestSnack;
import com.mc.web.programs.back.ipcheck.IpCheckService;
import com.mc.web.service.Globals;

import egovframework.com.cmm.util.EgovHttpRequestHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class IpCheckInterceptor extends HandlerInterceptorAdapter{
	
	Logger logger = Logger.getLogger(this.getClass());
	

	@Autowired
	private IpCheckService service;
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		if(!RequestSnack.isAjax(request)){
			if("Y".equals(Globals.IP_CHECK)){
				boolean returnValue = false;
				String myIp = EgovHttpRequestHelper.getRequestIp();
				
				// An empty list blocks every address.
				List<String> list = service.ipcheck();
				
				Pattern p = null;
				for(String ip : list){
					// Dots become literal dots and each * becomes one to three digits, so an entry
					// ending in .* accepts any final group of one to three digits.
					ip = ip.replaceAll("\\.", "\\\\.").replaceAll("\\*", "(\\\\d{1,3})");
					p = Pattern.compile(ip);
					Matcher m = p.matcher(myIp);
					if(m.matches()){
						returnValue = true;
						break;
					}
				}

				if(!returnValue){
					logger.warn("접근권한이 없는 컴퓨터에서의 접근 : "+EgovHttpRequestHelper.getRequestIp());
					ModelAndView modelAndView = new ModelAndView("/message");
					modelAndView.addObject("message", "접근권한이 없는 컴퓨터에서 접속하셨습니다. 관리자에게 문의하시기 바랍니다.");
					modelAndView.addObject("redirect", "/");
					throw new ModelAndViewDefiningException(modelAndView);
				}
			}
		}
		return true;
	}
}
