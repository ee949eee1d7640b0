/*
 * Calls the token-exchange endpoint under the configured Graph URL with the app id, the secret and
 * the current token, and keeps the returned token in the instance, so the next exchange sends the
 * newer token. The token therefore lives in this bean's state and not in the properties.
 */
package com.mc.web.programs.front.social.api;

import com.mc.web.service.MCProperties;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 페이스북 Graph API 장기 토큰 갱신
 */
@Service
public class FacebookClient {
	
	Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Read once when the bean is built, and replaced only after a successful exchange.
	 */
	private String accessToken = MCProperties.getProperty("facebook.access_token");
	
	/**
	 * 가지고 있는 장기 토큰을 새 토큰으로 교환한다.
	 */
	public String accessTokenExchange() throws IOException {
		String url = MCProperties.getProperty("facebook.graph_url") + "/oauth/access_token?grant_type=fb_exchange_token"
				+ "&client_id=" + encode(MCProperties.getProperty("facebook.app_id"))
				+ "&client_secret=" + encode(MCProperties.getProperty("facebook.app_secret"))
				+ "&fb_exchange_token=" + encode(accessToken);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A reply other than 200 throws before the body is read, so the held token stays as it
		// was.
		if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("facebook token exchange refused : " + conn.getResponseCode());
		}
		try(InputStream in = conn.getInputStream()) {
			// getString throws when access_token is missing, again before the held token changes.
			accessToken = JSONObject.fromObject(IOUtils.toString(in, StandardCharsets.UTF_8)).getString("access_token");
		}
		logger.info("facebook access token exchanged");
		return accessToken;
	}
	
	/**
	 * A missing property arrives here as null and makes URLEncoder throw.
	 */
	private String encode(String val) throws IOException {
		return URLEncoder.encode(val, "UTF-8");
	}
}
