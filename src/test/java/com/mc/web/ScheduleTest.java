/*
 * Runs each JobSchedule job directly against the test database and checks its effect: year-old
 * tracking rows are deleted, idle accounts are marked dormant, caches are filled, and the social
 * access token is replaced. removeRows deletes the rows the tests insert, picked out by the test_
 * id prefix and the /test URL. The token test talks to a local GraphTokenServer on port 8091.
 */
package com.mc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.github.benmanes.caffeine.cache.Cache;
import com.mc.web.programs.front.main.MainHelper;
import com.mc.web.programs.front.social.api.FacebookClient;
import com.mc.web.schedule.JobSchedule;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.springframework.cache.interceptor.SimpleKey;
import org.springframework.test.util.ReflectionTestUtils;

import stub.GraphTokenServer;

public class ScheduleTest extends AbstractWebTest {

	@After
	public void removeRows() {
		jdbc.update("DELETE FROM cms_tracking WHERE site_id = '1' AND url = '/test'");
		jdbc.update("DELETE FROM cms_member WHERE member_id LIKE 'test_%'");
		jdbc.update("DELETE FROM cms_admin WHERE member_id LIKE 'test_%'");
	}

	private int count(String sql) {
		return jdbc.queryForObject(sql, Integer.class);
	}

	@Test
	public void trackingRemoveDeletesRowsOlderThanAYear() {
		// One row is a day past a year old and one is a day short of it, so the result does not
		// hinge on the exact cut-off second.
		jdbc.update("INSERT INTO cms_tracking (site_id, ip, url, reg_date) VALUES ('1', '127.0.0.1', '/test', NOW() - INTERVAL 1 YEAR - INTERVAL 1 DAY),"
			+ " ('1', '127.0.0.1', '/test', NOW() - INTERVAL 1 YEAR + INTERVAL 1 DAY)");
		wac.getBean(JobSchedule.class).tracking_remove();
		assertEquals(1, count("SELECT COUNT(*) FROM cms_tracking WHERE url = '/test' AND reg_date > NOW() - INTERVAL 1 YEAR"));
		assertEquals(0, count("SELECT COUNT(*) FROM cms_tracking WHERE url = '/test' AND reg_date < NOW() - INTERVAL 1 YEAR"));
	}

	@Test
	public void dormancyMarksMembersAndAdminsIdleForAYear() throws Exception {
		for (String table : new String[] {"cms_member", "cms_admin"}) {
			// Inserts the same pair of last_login times into both tables the job covers.
			jdbc.update("INSERT INTO " + table + " (member_id, last_login) VALUES ('test_old', NOW() - INTERVAL 1 YEAR - INTERVAL 1 DAY),"
				+ " ('test_new', NOW() - INTERVAL 1 YEAR + INTERVAL 1 DAY)");
		}
		wac.getBean(JobSchedule.class).dormancy();
		for (String table : new String[] {"cms_member", "cms_admin"}) {
			assertEquals("Y", jdbc.queryForObject("SELECT dormancy_yn FROM " + table + " WHERE member_id = 'test_old'", String.class));
			assertEquals("N", jdbc.queryForObject("SELECT dormancy_yn FROM " + table + " WHERE member_id = 'test_new'", String.class));
		}
	}

	@Test
	public void cacheUpdateFillsTheCachesUntilEvicted() throws Exception {
		// Clears every cache first, so any entry found below was put there by cacheUpdate.
		cacheManager.getCacheNames().forEach(name -> cacheManager.getCache(name).clear());
		jdbc.update("INSERT INTO cms_member (member_id, dormancy_yn) VALUES ('test_a', 'Y')");
		wac.getBean(JobSchedule.class).cacheUpdate();

		// The caches are keyed by a SimpleKey over this parameter map. SimpleKey fixes its hash
		// when it is built, so the map is changed only before each new key is made.
		Map<String, String> home = new HashMap<String, String>();
		home.put("mode", "home");
		home.put("site_id", "1");
		MCMap members = (MCMap) cacheManager.getCache("homepageCache").get(new SimpleKey(home)).get();
		assertEquals(count("SELECT COUNT(*) FROM cms_member"), members.getIntNumber("total_cnt"));
		assertEquals(count("SELECT COUNT(*) FROM cms_member WHERE dormancy_yn = 'Y'"), members.getIntNumber("dormancy_cnt"));
		home.put("mode", "sys");
		assertNotNull(cacheManager.getCache("systemCache").get(new SimpleKey(home)));
		home.put("mode", "site");
		assertNotNull(cacheManager.getCache("siteCache").get(new SimpleKey(home)));
		assertNotNull(cacheManager.getCache("menuCache").get("1"));

		// indexData is served from mainCache. A new tracking row leaves total_cnt unchanged until
		// that cache is cleared; after that it is one higher, and today_cnt equals today's rows
		// for site 1.
		MainHelper mainHelper = wac.getBean(MainHelper.class);
		int total = mainHelper.indexData().getIntNumber("total_cnt");
		jdbc.update("INSERT INTO cms_tracking (site_id, ip, url) VALUES ('1', '127.0.0.1', '/test')");
		assertEquals(total, mainHelper.indexData().getIntNumber("total_cnt"));
		cacheManager.getCache("mainCache").clear();
		MCMap visits = mainHelper.indexData();
		assertEquals(total + 1, visits.getIntNumber("total_cnt"));
		assertEquals(count("SELECT COUNT(*) FROM cms_tracking WHERE site_id = '1' AND reg_date >= CURDATE()"), visits.getIntNumber("today_cnt"));

		// Six caches are expected, each a Caffeine cache that expires 180 seconds after write.
		assertEquals(6, cacheManager.getCacheNames().size());
		for (String name : cacheManager.getCacheNames()) {
			Cache<?, ?> cache = (Cache<?, ?>) cacheManager.getCache(name).getNativeCache();
			assertEquals(180, cache.policy().expireAfterWrite().get().getExpiresAfter(TimeUnit.SECONDS));
		}
	}

	@Test
	public void accessTokenExchangeKeepsTheNewTokenAndFailsOnAWrongSecret() throws Exception {
		FacebookClient client = wac.getBean(FacebookClient.class);
		// Each accepted exchange returns a fresh random token. So the job's call must change the
		// private accessToken field, and a direct call returns yet another token.
		HttpServer graph = GraphTokenServer.start(8091, "mcsite", "mcsite-secret");
		try {
			Object before = ReflectionTestUtils.getField(client, "accessToken");
			wac.getBean(JobSchedule.class).accessTokenExchange();
			Object after = ReflectionTestUtils.getField(client, "accessToken");
			assertNotEquals(before, after);
			assertNotEquals(after, client.accessTokenExchange());
		} finally {
			// Stopped so the server can be started again on the same port with another secret.
			graph.stop(0);
		}
		graph = GraphTokenServer.start(8091, "mcsite", "another-secret");
		try {
			// The refusal for the wrong secret must reach the caller as an IOException; fail runs
			// only otherwise.
			client.accessTokenExchange();
			fail("exchanged with a wrong secret");
		} catch (IOException refused) {
		} finally {
			graph.stop(0);
		}
	}
}
