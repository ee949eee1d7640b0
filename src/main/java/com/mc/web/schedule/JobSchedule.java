/*
 * Runs recurring maintenance on Spring's scheduler: weekly removal of old visit statistics, weekly
 * dormancy updates for users then administrators, and a cache refresh every three minutes. The
 * weekly jobs first ask isMyJob, which reads Globals.MULTI_WAS and a JVM system property, so that
 * with several servers only the marked one runs them.
 */
package com.mc.web.schedule;

import com.mc.web.page.TemplateDAO;
import com.mc.web.programs.back.homepage.HomepageHelper;
import com.mc.web.programs.back.member.UserService;
import com.mc.web.programs.back.member_admin.AdminUserService;
import com.mc.web.programs.back.site.SiteManagerHelper;
import com.mc.web.programs.back.system.AdminSystemHelper;
import com.mc.web.programs.back.tracking.TrackingDAO;
import com.mc.web.programs.front.main.MainHelper;
import com.mc.web.programs.front.social.api.FacebookClient;
import com.mc.web.service.Globals;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;

/**
 * 자동으로 실행해야 하는 모듈에 대한 클래스
 */
@Controller
public class JobSchedule {  
	protected final Logger logger = Logger.getLogger(getClass());
	@Autowired private TrackingDAO dao;
	@Autowired private FacebookClient facebookClient;
	@Autowired private UserService userService;
	@Autowired private AdminUserService adminUserService;	
	@Autowired private MainHelper mainHelper;  
	@Autowired private TemplateDAO templateDAO;
	@Autowired private HomepageHelper homepageHelper;
	@Autowired private AdminSystemHelper systemHelper;  
	@Autowired private SiteManagerHelper siteHelper;  
	
	/**
	 * 오래된 방문 통계정보 삭제하는 job
	 */
	@Scheduled(cron="0 30 01 * * 0")//매주 일 01시 30분
	public void tracking_remove() {
		if(isMyJob()) dao.removeSchedule();
	}
	
	/**
	 * Has no schedule annotation, so it runs only when called, and still defers to isMyJob.
	 */
	public void accessTokenExchange() throws Exception {
		if(isMyJob()) facebookClient.accessTokenExchange();
	}
	
	/**
	 * 장기 미접속자 휴면계정 변경 job
	 */
	@Scheduled(cron="0 0 01 * * 1")//매주 월 01시 00분
	public void dormancy() throws Exception {
		if(isMyJob()) {
			userService.dormancy_update();//사용자 휴면계정 변경
			adminUserService.dormancy_update();//관리자 휴면계정 변경
		}
	}
	
	/**
	 * 180000 ms is three minutes, counted from the start of each run; this job skips isMyJob, so
	 * every server instance refreshes.
	 */
	@Scheduled(fixedRate=180000)
	public void cacheUpdate() throws Exception {
			mainHelper.indexData();
			templateDAO.list("1");
			// One raw map is reused across the three dashboard calls; each put overwrites mode,
			// while site_id stays "1".
			Map p = new HashMap();
			p.put("mode", "home");
			p.put("site_id", "1");
			homepageHelper.dashboardData(p);
			p.put("mode", "sys");
			p.put("site_id", "1");
			systemHelper.dashboardData(p);
			p.put("mode", "site");
			p.put("site_id", "1");
			siteHelper.dashboardData(p);
	}
	
	/**
	 * Returns true on a single server, including when multi_was is unset, since "Y".equals(null)
	 * is false; with multi_was "Y" only a JVM started with -Dmyjob=true gets true.
	 */
	public static boolean isMyJob() {
		boolean bool = false;
		//서버가 분산되어있을 경우 해당서버만 실행
		if("Y".equals(Globals.MULTI_WAS)) {
			if("true".equals(System.getProperty("myjob"))) bool = true;
		} else {
			bool=true;
		}
		return bool;
	}
	
}
