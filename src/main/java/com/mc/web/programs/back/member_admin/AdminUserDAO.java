/*
 * Data access for admin accounts: the menu seq list allowed to one group, and a dormancy update
 * that takes no parameter and returns its row count.
 */
package com.mc.web.programs.back.member_admin;

import com.mc.web.service.CmsAbstractDAO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AdminUserDAO extends CmsAbstractDAO {
	
	/**
	 * 관리자 그룹에 허용된 메뉴 seq
	 */
	public List<String> allow_menu_list(String group_seq) {
		return selectList("AdminUser.allow_menu_list", group_seq);
	}
	
	public int dormancy_update() {
		return update("AdminUser.dormancy_update", null);
	}
}
