/*
 * Starts the web application once for the whole class in an embedded Jetty server and checks the
 * rendered HTML over real HTTP. startSite must run first, since open reads the bound port from the
 * started server's first connector, and stopSite shuts the server down after all tests. Expected
 * values are read through the webapp's own Spring context.
 */
package com.mc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The site as web.xml starts it, in Jetty with its JSPs: the SiteMesh layouts and the index page's getResult tag.
 */
public class SiteTest {
	private static Server server;
	private static WebAppContext webapp;

	@BeforeClass
	public static void startSite() throws Exception {
		// Port 0 lets the system choose a free port; open reads it back from the connector.
		server = new Server(0);
		webapp = new WebAppContext("src/main/webapp", "/");
		// Lets the webapp load classes from the test classpath ahead of its own.
		webapp.setParentLoaderPriority(true);
		// Only jars on the container classpath that match jstl-*.jar are scanned.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jstl-[^/]*\\.jar$");
		// Registers Jasper's initializer, which the starter bean added below runs at start-up so
		// the JSPs can be served.
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
			Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		webapp.addBean(new org.eclipse.jetty.annotations.ServletContainerInitializersStarter(webapp), true);
		server.setHandler(webapp);
		server.start();
	}

	@AfterClass
	public static void stopSite() throws Exception {
		server.stop();
	}

	private static HttpURLConnection open(String path, String cookie) throws IOException {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		if (cookie != null) conn.setRequestProperty("Cookie", cookie);
		// Every request made through open must answer 200, including the login-required page.
		assertEquals(200, conn.getResponseCode());
		return conn;
	}

	private static String page(String path, String cookie) throws IOException {
		try (InputStream in = open(path, cookie).getInputStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void indexInTheMainLayoutShowsTheVisitCounts() throws Exception {
		// Uses the webapp's own DataSource so the expected total comes from the database the page
		// reads.
		JdbcTemplate jdbc = new JdbcTemplate(WebApplicationContextUtils.getWebApplicationContext(webapp.getServletContext()).getBean(DataSource.class));
		String html = page("/home/index.do", null);
		assertTrue(html, html.contains("<body class=\"main-layout\">"));
		assertTrue(html, html.contains("<span id=\"total_cnt\">" + jdbc.queryForObject("SELECT COUNT(*) FROM cms_tracking WHERE site_id = '1'", Integer.class) + "</span>"));
		assertTrue(html, html.contains("<title>홈</title>"));
	}

	@Test
	public void adminPagesInTheAdminLayout() throws Exception {
		HttpURLConnection first = open("/super/layout/admin.do", null);
		assertTrue(IOUtils.toString(first.getInputStream(), StandardCharsets.UTF_8).contains("로그인이 필요합니다."));
		// Keeps only the name=value part of the JSESSIONID cookie to send back.
		String session = first.getHeaderFields().get("Set-Cookie").stream().filter(c -> c.startsWith("JSESSIONID")).findFirst().get().replaceAll(";.*", "");
		MCMap member = new MCMap();
		member.put("group_seq", "1");
		// The session handler takes the bare id, so the name and any dot suffix are stripped.
		// Storing a group 1 member in that session logs in the next request.
		webapp.getSessionHandler().getSession(session.replaceAll(".*=|\\..*", "")).setAttribute("cms_member", member);
		String html = page("/super/layout/admin.do", session);
		assertTrue(html, html.contains("<body class=\"admin-layout\">"));
	}
}
