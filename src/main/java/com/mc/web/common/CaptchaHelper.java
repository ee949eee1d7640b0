package com.mc.web.common;

import egovframework.com.cmm.util.EgovHttpRequestHelper;

import java.io.IOException;

import javax.servlet.http.HttpSession;

import nl.captcha.Captcha;

import org.springframework.stereotype.Service;

@Service
public class CaptchaHelper {
	/**
	 * @param String requestCaptcha
	 * @return Boolean
	 * @exception none
	 */
	public boolean checkCaptCha(String requestCaptcha) throws IOException {
		// Uses the session of the current request thread.
		HttpSession session = EgovHttpRequestHelper.getCurrentSession();
		Captcha captcha = (Captcha)session.getAttribute("simpleCaptcha");
		//세션의 캡챠를 가져와서 답을 얻어냄 (한 번만 쓴다)
		session.removeAttribute("simpleCaptcha");
		// The captcha is removed before the compare, so each answer is checked at most once. Later
		// calls return false until a new image is made.
		String getAnswer = captcha == null ? null : captcha.getAnswer();
		
		return getAnswer != null && getAnswer.equals(requestCaptcha);
	}
}
