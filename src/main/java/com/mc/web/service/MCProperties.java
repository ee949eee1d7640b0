/*
 * Loads one properties resource into a static Properties the first time the class is used, and
 * answers lookups from it, returning null for a missing key.
 */
package com.mc.web.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * config/globals.properties 의 설정값
 */
public class MCProperties {
	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream is = MCProperties.class.getResourceAsStream("/config/globals.properties")) {
			// Reading through a UTF-8 reader keeps non-ASCII values, which load(InputStream) would
			// read as ISO-8859-1.
			PROPERTIES.load(new InputStreamReader(is, StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A read failure becomes an unchecked exception inside the static initializer, so the
			// class cannot be used afterwards.
			throw new IllegalStateException(e);
		}
	}

	public static String getProperty(String key) {
		return PROPERTIES.getProperty(key);
	}
}
