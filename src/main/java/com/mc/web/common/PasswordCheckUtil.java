package com.mc.web.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordCheckUtil {
	
	/**
	 * 비밀번호 유효성 체크
	 * 
	 * <pre>
	 *  (사용가능 조건)
	 * 	a)8-10자리, 영문, 숫자, 특수문자를 모두 포함해야 함
	 * 	b)11자리 이상, 영문, 숫자 혹은 특수문자를 포함해야 함
	 * </pre>
	 * 
	 * @param password 검사할 비밀번호
	 * @return 사용가능 조건을 만족하면 true
	 */
	public static boolean Passwrodvalidate(String password) {
		// Null and anything shorter than 8 characters stay false.
		boolean result = false;
		
		final String Password_PATTERN1 = "^(?=.*[a-zA-Z]).*";
		final String Password_PATTERN2 = "^(?=.*[0-9]+).*";
		final String Password_PATTERN3 = "^(?=.*[!@#$%^&*()`~+=\\-_\\\\{}\\[\\]\\|;:'\",<>.?/]).*";

		Pattern pattern=null;
		Matcher matcher1=null;
		Matcher matcher2=null;
		Matcher matcher3=null;
		
		if (password != null) {
			pattern = Pattern.compile(Password_PATTERN1);
			matcher1 = pattern.matcher(password);
	
			pattern = Pattern.compile(Password_PATTERN2);
			matcher2 = pattern.matcher(password);
	
			pattern = Pattern.compile(Password_PATTERN3);
			matcher3 = pattern.matcher(password);
	
			// Between 8 and 10 characters, a letter, a digit and a special character are all
			// required, so "abcdefgh12" fails. From 11 characters, a letter plus either a digit or
			// a special character is enough.
			if (password.length() >= 8 && password.length() <= 10) {
				if (matcher1.matches() && matcher2.matches() && matcher3.matches()) {
					result = true;
				}
			} else if (password.length() >= 11) {
				if (matcher1.matches()&&( matcher2.matches() || matcher3.matches())) {
					result = true;
				}
			}
		}
		
		return result;
	}
}
