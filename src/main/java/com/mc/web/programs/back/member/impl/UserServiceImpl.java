/*
 * Service bean that hands dormancy_update to UserDAO unchanged and returns its row count; the
 * interface allows Exception but this override declares none, so callers typed on the class need
 * not catch it.
 */
package com.mc.web.programs.back.member.impl;

import com.mc.web.programs.back.member.UserDAO;
import com.mc.web.programs.back.member.UserService;

import egovframework.rte.fdl.cmmn.EgovAbstractServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl
extends EgovAbstractServiceImpl
implements UserService {

	@Autowired
	private UserDAO dao;

	/**
	 * 1년 이상 접속하지 않은 회원을 휴면으로 바꾼다.
	 */
	@Override
	public int dormancy_update() {
		return dao.dormancy_update();
	}
}
