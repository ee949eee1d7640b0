/*
 * Single-method contract whose implementation returns the admin dormancy update's row count.
 */
package com.mc.web.programs.back.member_admin;

public interface AdminUserService {
	public int dormancy_update() throws Exception;
}
