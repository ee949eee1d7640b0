/*
 * Stand-in for the outside helper of the same name, which no registry serves.
 * Only the members that the project calls: the request being served, its session and its IP.
 */
package egovframework.com.cmm.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class EgovHttpRequestHelper {

	public static HttpServletRequest getCurrentRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	public static HttpSession getCurrentSession() {
		return getCurrentRequest().getSession();
	}

	public static String getRequestIp() {
		return getCurrentRequest().getRemoteAddr();
	}
}
