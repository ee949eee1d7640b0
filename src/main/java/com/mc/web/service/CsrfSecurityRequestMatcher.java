/*
 * Decides which requests need a CSRF token check, where true means check. GET, HEAD, TRACE and
 * OPTIONS are never checked; other requests are exempt if their path matches one of the listed
 * regexes, or if the Referer comes from this same host and contains the file-attach page path.
 */
package com.mc.web.service;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.util.matcher.RegexRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * csrf 루틴에서 제외하는 url
 */
public class CsrfSecurityRequestMatcher implements RequestMatcher {
	private Pattern allowedMethods = Pattern.compile("^(GET|HEAD|TRACE|OPTIONS)$");
	// 제외할 url패턴 등록
	private List<String> patternList =
		Arrays.asList(
			"^/jsp/.*",
			"^/lib/.*"			
			,"^/member/niceDIChk.*"
			,"^/member/getDiMember.*"
			,"/smartEditorUpload.do"
		);

	// referer가 아래일 경우에도 적용제외
	private List<String> refererList =
		Arrays.asList(
			".*/lib/FileAttach/index.html"
		);
	public boolean matches(HttpServletRequest request) {
		// Allow the request proceeding if request uses unprotected GET/HEAD/TRACE/OPTIONS HTTP methods.
		if (allowedMethods.matcher(request.getMethod()).matches()) {
			return false;
		}
		// 제외되는 곳 외에는 csrf 체크를 한다.

		return matcher(request);
	}

	public boolean matcher(HttpServletRequest request){
		RegexRequestMatcher unprotectedMatcher;
		String pattern;
		boolean rst = true;
		//pattern이 체크
		for (Iterator<String> iterator = patternList.iterator(); iterator.hasNext();) {
			pattern = iterator.next();
			// A RegexRequestMatcher with a null method tests the regex against the request path
			// and query for any HTTP method; one is built per pattern on each call.
			unprotectedMatcher = new RegexRequestMatcher(pattern, null);
			if (unprotectedMatcher.matches(request)){
				rst = false;
				break;
			}
		}
		//referer가 체크
		if(rst){
			String referer = request.getHeader("referer");
			// The host check stops a Referer from another site that merely contains the listed
			// path from gaining an exemption.
			if (referer != null && isSameHost(referer, request)) {
				for (Iterator<String> iterator = refererList.iterator(); iterator.hasNext();) {
					pattern = iterator.next();
					Pattern p = Pattern.compile(pattern);
					Matcher m = p.matcher(referer);
					// find accepts the pattern anywhere in the referer text, unlike the
					// whole-string match used for paths.
					if (m.find()) {
						rst = false;
						break;
					}
				}
			}
		}
		return rst;
	}

	private boolean isSameHost(String referer, HttpServletRequest request) {
		try {
			String host = new URI(referer).getHost();
			// A relative or unparsable referer has no host and yields false, so the request stays
			// checked.
			return host != null && host.equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}
}
