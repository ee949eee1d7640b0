/*
 * Service bean that hands dormancy_update to AdminUserDAO unchanged and returns its row count; the
 * override declares no checked exception, though the interface allows Exception, so callers typed
 * on the class need not catch it.
 */
package com.mc.web.programs.back.member_admin.impl;

import com.mc.web.programs.back.member_admin.AdminUserDAO;
import com.mc.web.programs.back.member_admin.AdminUserService;

import egovframework.rte.fdl.cmmn.EgovAbstractServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminUserServiceImpl
extends EgovAbstractServiceImpl
implements AdminUserService {

	@Autowired
	private AdminUserDAO dao;

	/**
	 * 1년 이상 접속하지 않은 관리자를 휴면으로 바꾼다.
	 */
	@Override
	public int dormancy_update() {
		return dao.dormancy_update();
	}
}
