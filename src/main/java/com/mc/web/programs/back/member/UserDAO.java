/*
 * Runs User.dormancy_update with no parameter and returns the row count from the inherited update.
 */
package com.mc.web.programs.back.member;

import com.mc.web.service.CmsAbstractDAO;

import org.springframework.stereotype.Repository;

@Repository
public class UserDAO extends CmsAbstractDAO {
	
	public int dormancy_update() {
		return update("User.dormancy_update", null);
	}
}
