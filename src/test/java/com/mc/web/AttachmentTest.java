/*
 * Exercises attachment services and request helpers against the running context and database.
 * Attachment rows for the owner test-owner are inserted by hand, files are written where each
 * service call looks for them, and results are checked in the response, on disk and in the table.
 * Further tests cover JsonDAO reads, session values copied into query parameters, the password
 * rule, and RequestSnack's header, cookie and paging helpers. After each test the owner's rows are
 * deleted and any request bound to the thread is dropped.
 */
package com.mc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mc.common.util.RequestSnack;
import com.mc.web.attach.AttachService;
import com.mc.web.common.PasswordCheckUtil;
import com.mc.web.common.SessionInfo;
import com.mc.web.service.Globals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class AttachmentTest extends AbstractWebTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own response
	 * and no output carries over from another test.
	 */
	private final MockHttpServletResponse response = new MockHttpServletResponse();

	@After
	public void removeRows() {
		// Runs even when a test fails, so leftover test-owner rows cannot shift later counts such
		// as the one removeAll reports.
		jdbc.update("DELETE FROM cms_attach WHERE parent_seq = 'test-owner'");
		// sessionValuesInTheParams binds a request to the thread; resetting it stops later tests
		// from seeing that session.
		RequestContextHolder.resetRequestAttributes();
	}

	private MockHttpServletRequest request() {
		// Built on the webapp's servlet context, the same one whose getRealPath the tests use to
		// place files.
		return new MockHttpServletRequest(wac.getServletContext());
	}

	private static Map<String, String> params(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		// Arguments are read as key then value; an odd count throws on the missing value.
		for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	/** an attachment row of test-owner and its file at the given path */
	private File attach(String uuid, File file) throws Exception {
		// Each row gets the same owner, a fixed year and month and the same display name; only the
		// uuid differs.
		jdbc.update("INSERT INTO cms_attach (uuid, parent_seq, yyyy, mm, attach_nm) VALUES (?, 'test-owner', '2026', '12', '보고서.txt')", uuid);
		file.getParentFile().mkdirs();
		// The body "report" is what the download check below expects back.
		Files.write(file.toPath(), "report".getBytes());
		return file;
	}

	/**
	 * Passes only when the call throws an Exception whose text contains message; fail raises an
	 * AssertionError, which is an Error, so the catch never hides a call that was accepted.
	 */
	private static void assertRefused(String message, Callable<?> call) {
		try {
			call.call();
			fail("accepted");
		} catch (Exception refused) {
			assertTrue(refused.toString(), refused.toString().contains(message));
		}
	}

	@Test
	public void attachmentsDownloadAndRemove() throws Exception {
		AttachService service = wac.getBean("AttachService", AttachService.class);
		// This file sits under the webapp's real path for FILE_PATH, where download must find it
		// for this row.
		attach("test-1", new File(wac.getServletContext().getRealPath(Globals.FILE_PATH + "/2026/12/test-1")));
		service.download(params("uuid", "test-1"), request(), response);
		assertEquals("report", response.getContentAsString());
		// The header must carry the row's display name percent-encoded, not the uuid.
		assertTrue(response.getHeader("Content-Disposition").contains("%EB%B3%B4%EA%B3%A0%EC%84%9C.txt"));
		// After this one download the row's download_cnt reads 1.
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT download_cnt FROM cms_attach WHERE uuid = 'test-1'", Integer.class));
		// An unknown uuid is refused with the message key error.notfound.info, and pre_download
		// refuses it the same way.
		assertRefused("error.notfound.info", () -> { service.download(params("uuid", "none"), request(), response); return null; });
		assertRefused("error.notfound.info", () -> { service.pre_download(params("uuid", "none"), request(), response); return null; });

		// Unlike test-1, these files sit under FILE_PATH relative to the working directory, except
		// test-3, which goes in a temp folder.
		File code = attach("test-2", new File(Globals.FILE_PATH + "/2026/12/test-2"));
		File given = attach("test-3", Files.createTempDirectory("attach").resolve("2026/12/test-3").toFile());
		File all = attach("test-4", new File(Globals.FILE_PATH + "/2026/12/test-4"));
		assertEquals(1, service.remove(params("uuid", "test-2")).get("rst"));
		// The two-argument remove takes a base folder; going up three levels from
		// .../yyyy/mm/test-3 gives the temp folder itself.
		assertEquals(1, service.remove(params("uuid", "test-3"), given.getParentFile().getParentFile().getParent()).get("rst"));
		assertFalse(code.exists() || given.exists());
		// Only test-1 and test-4 are left after the single removes, so removeAll by parent_seq
		// reports 2.
		assertEquals(2, service.removeAll(params("parent_seq", "test-owner")).get("rst"));
		assertFalse(all.exists());
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM cms_attach WHERE parent_seq = 'test-owner'", Integer.class));
	}

	@Test
	public void directDownloadAndBypassImageRefuseBadPaths() throws Exception {
		AttachService service = wac.getBean("AttachService", AttachService.class);
		// The file is written at the real path of the folder that the path parameter names.
		File file = new File(wac.getServletContext().getRealPath("/upload/test/direct.txt"));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "direct".getBytes());
		// rfile_nm is the name offered to the browser, and the body must be the stored file's
		// bytes.
		service.direct_download(params("path", "/upload/test", "file_nm", "direct.txt", "rfile_nm", "d.txt"), request(), response);
		assertEquals("direct", response.getContentAsString());
		// A folder outside the upload area, or one that climbs out of it with "..", is refused
		// with error.invalid.path.
		assertRefused("error.invalid.path", () -> { service.direct_download(params("path", "/WEB-INF", "file_nm", "web.xml"), request(), response); return null; });
		assertRefused("error.invalid.path", () -> { service.direct_download(params("path", "/upload/../WEB-INF", "file_nm", "web.xml"), request(), response); return null; });

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		// The image goes in as a base64 data URL, the form that the image parameter carries.
		String image = "data:image/png;base64," + Base64.getMimeEncoder().encodeToString(png.toByteArray());
		MockHttpServletResponse sent = new MockHttpServletResponse();
		service.bypass_image(params("filename", "test-bypass.png", "image", image), request(), sent);
		// delete returns true only if the file existed, so this shows bypass_image wrote it to
		// TEMP_PATH, and it also cleans it up.
		assertTrue(new File(Globals.TEMP_PATH, "test-bypass.png").delete());
		// A width of 6 shows the reply is the same decodable image that was sent.
		assertEquals(6, ImageIO.read(new java.io.ByteArrayInputStream(sent.getContentAsByteArray())).getWidth());
		// A filename that climbs out of TEMP_PATH is refused.
		assertRefused("error.invalid.path", () -> { service.bypass_image(params("filename", "../x.png", "image", image), request(), response); return null; });
	}

	@Test
	public void jsonDaoReadsRowsOfAnyStatement() throws Exception {
		JsonDAO dao = wac.getBean(JsonDAO.class);
		attach("test-5", new File(wac.getServletContext().getRealPath("/upload/test/test-5")));
		// getList returns MCMap rows, here the single test-owner attachment.
		List<?> rows = dao.getList("attach.list", params("parent_seq", "test-owner"));
		assertEquals("보고서.txt", ((MCMap) rows.get(0)).getStr("attach_nm"));
		// IpCheck.list takes no parameter, hence the typed null, and its list must include the
		// loopback address.
		assertTrue(dao.getList("IpCheck.list", (String) null).contains("127.0.0.1"));
		assertEquals("test-5", dao.getRequest("attach.article", params("uuid", "test-5")).getStr("uuid"));
		// total_cnt must equal a direct count of the site '1' tracking rows; getIntNumber reads it
		// whether the driver returns a number or text.
		assertEquals(jdbc.queryForObject("SELECT COUNT(*) FROM cms_tracking WHERE site_id = '1'", Integer.class).intValue(),
			dao.getRequest("Dashboard.index", "1").getIntNumber("total_cnt"));
	}

	@Test
	public void sessionValuesInTheParams() {
		MockHttpServletRequest request = request();
		request.setRemoteAddr("10.0.0.7");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		Map<String, Object> params = new HashMap<String, Object>();
		// With no session attributes userSessionAuth fills placeholders: "unknown" for the member
		// id and "0" for the group seq.
		SessionInfo.userSessionAuth(params);
		assertEquals("unknown", params.get("session_member_id"));
		assertEquals("0", params.get("session_member_group_seq"));

		MCMap member = new MCMap();
		member.put("member_id", "admin");
		member.put("member_nm", "관리자");
		// group_seq is stored as an Integer but must reach the params as the String "1".
		member.put("group_seq", 1);
		request.getSession().setAttribute("cms_member", member);
		request.getSession().setAttribute("member", member);
		params.clear();
		// A reg_nm already in params wins over the member's name when sessionAuth sets
		// session_member_nm.
		params.put("reg_nm", "작성자");
		SessionInfo.sessionAuth(params);
		assertEquals("admin", params.get("session_member_id"));
		assertEquals("1", params.get("session_group_seq"));
		assertEquals("작성자", params.get("session_member_nm"));
		// session_ip comes from the remote address set on the request above.
		assertEquals("10.0.0.7", params.get("session_ip"));
		// userSessionAuth then overwrites session_member_nm with the member's own name.
		SessionInfo.userSessionAuth(params);
		assertEquals("관리자", params.get("session_member_nm"));
		assertEquals("1", params.get("session_member_group_seq"));
	}

	@Test
	public void passwordRuleLengthBands() {
		// The cases show length bands: 8 characters need letters, digits and symbols; 11
		// characters pass with letters and digits; letters alone fail; and 4 characters are too
		// short even with all three kinds.
		assertTrue(PasswordCheckUtil.Passwrodvalidate("abc123!@"));
		assertFalse(PasswordCheckUtil.Passwrodvalidate("abcd1234"));
		assertFalse(PasswordCheckUtil.Passwrodvalidate("ab1!"));
		assertTrue(PasswordCheckUtil.Passwrodvalidate("abcdefgh123"));
		assertFalse(PasswordCheckUtil.Passwrodvalidate("abcdefghijk"));
		// null is refused with false and no exception.
		assertFalse(PasswordCheckUtil.Passwrodvalidate(null));
	}

	@Test
	public void requestSnackAjaxCookieAndPaging() {
		MockHttpServletRequest request = request();
		request.addHeader("accept", "application/json");
		// isAjax needs both the JSON Accept header and X-Requested-With, and either one alone
		// gives false.
		assertFalse(RequestSnack.isAjax(request));
		request.addHeader("X-Requested-With", "XMLHttpRequest");
		assertTrue(RequestSnack.isAjax(request));
		MockHttpServletRequest other = request();
		other.addHeader("X-Requested-With", "XMLHttpRequest");
		assertFalse(RequestSnack.isAjax(other));

		// A missing cookie gives null, not an empty string.
		assertEquals(null, RequestSnack.getCookie(request, "site"));
		request.setCookies(new Cookie("site", "2"));
		assertEquals("2", RequestSnack.getCookie(request, "site"));
		request.setServletPath("/board/list.do");
		request.setQueryString("cpage=2");
		// The servlet path and the query string are joined with '?'.
		assertEquals("/board/list.do?cpage=2", RequestSnack.getPathQueryString(request));

		Map<String, Object> params = new HashMap<String, Object>();
		RequestSnack.setPageParams(params);
		// With no paging params the offset is 0 and the page size is 10.
		assertEquals(0, params.get("mysqlpage"));
		assertEquals(10, params.get("rows"));
		params.put("cpage", "3");
		params.put("rows", "");
		params.put("list_row", "20");
		RequestSnack.setPageParams(params);
		// A blank rows gives way to list_row: the offset is (3 - 1) × 20 = 40, where the default
		// size of 10 would give 20.
		assertEquals(40, params.get("mysqlpage"));
	}
}
