/*
 * Checks the admin and front interceptors through MockMvc, and calls the admin interceptor and the
 * filter helper directly, asserting which requests reach their JSP and which are forwarded to the
 * message page. addMenus seeds a site 1 menu tree, a group 3 grant and a filter row before each
 * test, and removeMenus deletes them afterwards. Both methods clear menuCache so the interceptors
 * read the seeded rows rather than menus cached by another test.
 */
package com.mc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.mc.web.interceptor.AdminLoginInterceptor;
import com.mc.web.programs.back.filter.FilterHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.servlet.ModelAndViewDefiningException;
import org.springframework.web.servlet.handler.MappedInterceptor;

public class InterceptorTest extends AbstractWebTest {
	private static final String MESSAGE = "/WEB-INF/jsp//message.jsp";

	/** site 1: top 990001 > child 990002 (filter on), deleted 990003, unused 990004; other top 990005 */
	@Before
	public void addMenus() {
		jdbc.update("INSERT INTO cms_menu (cms_menu_seq, site_id, parent_seq, order_seq, title, del_yn, use_yn) VALUES"
			+ " (990001, '1', NULL, 90, 'top', 'N', 'Y'), (990002, '1', 990001, 1, 'child', 'N', 'Y'),"
			+ " (990003, '1', 990001, 2, 'deleted', 'Y', 'Y'), (990004, '1', 990001, 3, 'unused', 'N', 'N'),"
			+ " (990005, '1', NULL, 91, 'other', 'N', 'Y')");
		// Only group 3 is granted, and only top menu 990001, so 990005 stays ungranted for the
		// refusal check.
		jdbc.update("INSERT INTO cms_admin_group_menu (group_seq, cms_menu_seq) VALUES ('3', 990001)");
		// Sets only the cell and email flags for child 990002 and gives it a comma-separated
		// forbidden word list.
		jdbc.update("INSERT INTO cms_menu_filter (site_id, cms_menu_seq, cell_yn, email_yn, forbidden_word) VALUES ('1', 990002, 'Y', 'Y', '바보, 멍청이')");
		cacheManager.getCache("menuCache").clear();
	}

	@After
	public void removeMenus() {
		jdbc.update("DELETE FROM cms_menu WHERE cms_menu_seq BETWEEN 990001 AND 990005");
		jdbc.update("DELETE FROM cms_admin_group_menu WHERE cms_menu_seq = 990001");
		jdbc.update("DELETE FROM cms_menu_filter WHERE cms_menu_seq = 990002");
		// Also drops the IP rule that adminIpCheck inserts, so later tests start without it.
		jdbc.update("DELETE FROM cms_ipcheck WHERE ip = '10.1.*.*'");
		cacheManager.getCache("menuCache").clear();
	}

	/**
	 * Sends a GET for the admin layout page from the given client address. A null group_seq leaves
	 * cms_member out of the session, which counts as not logged in.
	 */
	private ResultActions admin(String ip, String group_seq, String cms_menu_seq) throws Exception {
		MockHttpServletRequestBuilder request = get("/super/layout/admin.do").param("cms_menu_seq", cms_menu_seq).with(r -> {
			r.setRemoteAddr(ip);
			return r;
		});
		if (group_seq != null) {
			MCMap member = new MCMap();
			member.put("group_seq", group_seq);
			request.sessionAttr("cms_member", member);
		}
		return mvc.perform(request);
	}

	@Test
	public void adminIpCheck() throws Exception {
		admin("10.1.2.3", "1", null).andExpect(forwardedUrl(MESSAGE))
			.andExpect(model().attribute("message", "접근권한이 없는 컴퓨터에서 접속하셨습니다. 관리자에게 문의하시기 바랍니다."));
		jdbc.update("INSERT INTO cms_ipcheck (ip) VALUES ('10.1.*.*')");
		admin("10.1.2.3", "1", null).andExpect(forwardedUrl("/WEB-INF/jsp/layout/admin.jsp"));
		admin("10.2.2.3", "1", null).andExpect(forwardedUrl(MESSAGE));
		admin("10.112.3.4", "1", null).andExpect(forwardedUrl(MESSAGE));
		admin("127.0.0.10", "1", null).andExpect(forwardedUrl(MESSAGE));
	}

	@Test
	public void adminLoginAndMenuGrant() throws Exception {
		admin("127.0.0.1", null, null).andExpect(model().attribute("message", "로그인이 필요합니다."))
			.andExpect(model().attribute("redirect", "/super/login/index.do"));
		// Group 3 is refused on 990005 but allowed on granted 990001 and on its child 990002,
		// which has no grant row of its own. Group 2 reaches 990005 with no grant at all.
		admin("127.0.0.1", "3", "990005").andExpect(forwardedUrl(MESSAGE)).andExpect(model().attribute("message", "권한없는 페이지에 접근하셨습니다."));
		admin("127.0.0.1", "3", "990001").andExpect(forwardedUrl("/WEB-INF/jsp/layout/admin.jsp"));
		admin("127.0.0.1", "3", "990002").andExpect(forwardedUrl("/WEB-INF/jsp/layout/admin.jsp"));
		admin("127.0.0.1", "2", "990005").andExpect(forwardedUrl("/WEB-INF/jsp/layout/admin.jsp"));

		// Unwraps the registered AdminLoginInterceptor. get() throws, and so fails the test, if
		// none is registered.
		AdminLoginInterceptor interceptor = wac.getBeansOfType(MappedInterceptor.class).values().stream()
			.map(MappedInterceptor::getInterceptor).filter(i -> i instanceof AdminLoginInterceptor)
			.map(AdminLoginInterceptor.class::cast).findFirst().get();
		for (String uri : Arrays.asList("/super/site/list.do", "/super/homepage/member/list.do")) {
			MCMap member = new MCMap();
			member.put("group_seq", "1");
			MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
			request.getSession().setAttribute("cms_member", member);
			assertTrue(interceptor.preHandle(request, new MockHttpServletResponse(), null));
			// The session holds this same map, so the next preHandle sees group 3 without the
			// session being touched.
			member.put("group_seq", "3");
			try {
				interceptor.preHandle(request, new MockHttpServletResponse(), null);
				assertTrue(uri, false);
			} catch (ModelAndViewDefiningException refused) {
				assertEquals("권한없는 페이지에 접근하셨습니다.", refused.getModelAndView().getModel().get("message"));
			}
		}
	}

	@Test
	public void frontMenuCheck() throws Exception {
		// The middle segment S1T1C990002 becomes request attributes: site_id 1, menu_seq 990002,
		// micro /home, and middle_url as the segment itself.
		mvc.perform(get("/home/S1T1C990002/layout/main.do")).andExpect(forwardedUrl("/WEB-INF/jsp/layout/main.jsp"))
			.andExpect(request().attribute("site_id", "1")).andExpect(request().attribute("menu_seq", "990002"))
			.andExpect(request().attribute("micro", "/home")).andExpect(request().attribute("middle_url", "S1T1C990002"));
		for (String seq : Arrays.asList("990003", "990004")) {
			mvc.perform(get("/home/S1T1C" + seq + "/layout/main.do")).andExpect(forwardedUrl(MESSAGE))
				.andExpect(model().attribute("message", "잘못된 접근입니다."));
		}
	}

	@Test
	public void personalDataAndForbiddenWordFilter() throws Exception {
		// A match forwards to the forbiddenWordFailure page and leaves the findings in the rst
		// request attribute, one list per kind.
		Map<?, ?> rst = (Map<?, ?>) mvc.perform(get("/home/S1T1C990002/layout/main.do")
				.param("title", "전화 010-1234-5678").param("contents", "mail a.b@mc.co.kr 멍청이").param("other", "바보"))
			.andExpect(forwardedUrl("/WEB-INF/jsp//forbiddenWordFailure.jsp")).andReturn().getRequest().getAttribute("rst");
		assertEquals(Arrays.asList("010-1234-5678"), rst.get("cellList"));
		assertEquals(Arrays.asList("a.b@mc.co.kr"), rst.get("emailList"));
		// The forbidden word sent as other is not listed, so only title and contents are reported.
		assertEquals(Arrays.asList("멍청이"), rst.get("textList"));
		// A landline number passes, since this menu's filter row sets only the cell and email
		// flags.
		mvc.perform(get("/home/S1T1C990002/layout/main.do").param("title", "안녕하세요 02-123-4567"))
			.andExpect(forwardedUrl("/WEB-INF/jsp/layout/main.jsp"));
	}

	@Test
	public void personalDataPatternsMatchAndNearMiss() throws Exception {
		FilterHelper helper = wac.getBean(FilterHelper.class);
		List<String> found = new ArrayList<String>();
		// Each filter gets a match and then a near miss, and appends to the shared list in call
		// order. Only the first of each pair is expected; for example, month 13 in 801301, mc@site
		// without a suffix, area code 09 and a three-digit last card group are all skipped.
		helper.juminFilter(found, "800101-1234567 801301-1234567");
		helper.emailFilter(found, "mc@site.com mc@site");
		helper.businoFilter(found, "123-45-67890 123-456-7890");
		helper.bubinoFilter(found, "110111-1234567 110111-123456");
		helper.telFilter(found, "02-123-4567 09-123-4567");
		helper.cellFilter(found, "011-9876-5432 012-9876-5432");
		helper.cardFilter(found, "1234-5678-9012-3456 1234-5678-9012-345");
		assertEquals(Arrays.asList("800101-1234567", "mc@site.com", "123-45-67890", "110111-1234567",
			"02-123-4567", "011-9876-5432", "1234-5678-9012-3456"), found);

		found.clear();
		// Empty entries from the trailing commas add nothing, and a word is found inside a longer
		// one.
		helper.textFilter(found, "바보, 멍청이,,", "멍청이라니");
		assertEquals(Collections.singletonList("멍청이"), found);
		// A null word list adds nothing, leaving the one earlier match.
		helper.textFilter(found, null, "멍청이");
		assertEquals(1, found.size());
	}
}
