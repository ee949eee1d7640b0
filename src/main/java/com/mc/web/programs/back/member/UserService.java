/*
 * Single-method contract whose implementation returns the dormancy update's row count.
 */
package com.mc.web.programs.back.member;

public interface UserService {
	public int dormancy_update() throws Exception;
}
