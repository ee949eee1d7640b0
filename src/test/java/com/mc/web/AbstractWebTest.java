/*
 * Base class for the web tests. It loads the application's Spring contexts, and before each test
 * it waits for the scheduler's start-up work, builds a MockMvc that sends every request through
 * the security filter chain, and opens a JdbcTemplate for direct row setup and cleanup. Subclasses
 * also get two request helpers: one adds a matching CSRF cookie and header, the other writes a
 * multipart body by hand, so tests send what a browser would send.
 */
package com.mc.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.Filter;
import javax.servlet.http.Cookie;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor;
import org.springframework.scheduling.concurrent.ConcurrentTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The project's root, security and appServlet contexts on MariaDB, with the security filter in front.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({
	// The parent level holds the root and security configuration and the named appServlet child
	// holds the dispatcher beans, so controllers can reach root beans but root beans cannot reach
	// controllers.
	@ContextConfiguration(locations = {"classpath:spring/context-root.xml", "classpath:spring/context-security.xml"}),
	@ContextConfiguration(name = "appServlet", locations = "classpath:spring/dispatcher-servlet.xml")
})
public abstract class AbstractWebTest {
	// getBean on a context also searches its parents, so root and security beans can be reached
	// from wac.
	@Autowired protected WebApplicationContext wac;
	@Autowired protected CacheManager cacheManager;
	@Autowired private DataSource dataSource;
	protected MockMvc mvc;
	protected JdbcTemplate jdbc;

	// The registrar is a private field of the post-processor, so it is read by reflection; get
	// blocks until the empty task has run, and on one thread that means every task queued before
	// it has finished.
	@Before
	public void setUpWeb() throws Exception {
		// JobSchedule.cacheUpdate runs once at start on the scheduler's one thread: let it end before a test clears a cache
		ScheduledTaskRegistrar registrar = (ScheduledTaskRegistrar) ReflectionTestUtils.getField(wac.getBean(ScheduledAnnotationBeanPostProcessor.class), "registrar");
		((ConcurrentTaskScheduler) registrar.getScheduler()).submit(() -> { }).get();
		// Adding springSecurityFilterChain puts the CSRF and access rules in front of every mvc
		// request; without it the 403 checks in the endpoint tests would never fire.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(wac.getBean("springSecurityFilterChain", Filter.class)).build();
		// Uses the application's own DataSource, so rows the tests insert are the ones the
		// services read.
		jdbc = new JdbcTemplate(dataSource);
	}

	/** the token that a script sends back from the XSRF-TOKEN cookie */
	protected static MockHttpServletRequestBuilder withToken(MockHttpServletRequestBuilder request) {
		// The same value goes in the cookie and the header, so the CSRF comparison between the two
		// matches.
		return request.cookie(new Cookie("XSRF-TOKEN", "test-token")).header("X-XSRF-TOKEN", "test-token");
	}

	/** a multipart POST as a browser sends it: parts are name, value pairs, a value "@file.ext" is that file's bytes */
	protected static MockHttpServletRequestBuilder multipart(String url, byte[] file, String... parts) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// parts is read two at a time as name then value, so an odd count throws on the missing
		// value; every "@" part gets the same file bytes.
		for (int i = 0; i < parts.length; i += 2) {
			String head = "--mcboundary\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"";
			boolean isFile = parts[i + 1].startsWith("@");
			// A text part's value follows the blank line directly, while a file part declares its
			// filename and octet-stream type and its bytes follow; for example ("file_path",
			// "/upload/test", "file", "@b.txt") gives one text part and one file part named b.txt.
			head += isFile ? "; filename=\"" + parts[i + 1].substring(1) + "\"\r\nContent-Type: application/octet-stream\r\n\r\n" : "\r\n\r\n" + parts[i + 1];
			body.write(head.getBytes(StandardCharsets.UTF_8));
			if (isFile) body.write(file);
			// CRLF ends each part before the next boundary line.
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The boundary with a trailing "--" closes the body, and it must match the boundary named
		// in the Content-Type below.
		body.write("--mcboundary--\r\n".getBytes(StandardCharsets.UTF_8));
		return post(url).contentType("multipart/form-data; boundary=mcboundary").content(body.toByteArray());
	}
}
