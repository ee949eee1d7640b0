/*
 * Checked exception carrying its own message; Spring answers with status 500 when it escapes a
 * handler.
 */
package com.mc.web.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class McException extends Exception{
	
	String message;
	
	public McException(String message) {
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
