/*
 * Asks the bit.ly shorten API for a short form of a URL and returns the text of the shortUrl
 * element in its reply.
 */
package com.mc.web.common;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ShorturlController {

	Logger log = Logger.getLogger(this.getClass());

	@ResponseBody
	@RequestMapping("/shorturl.do")
	public String shorturl(@RequestParam Map<String, String> params, HttpServletRequest request) throws Exception {
		
		Document doc = null;
		
		try {
			String url = "http://api.bit.ly/shorten";
			// String.valueOf turns a missing parameter into the text null, which is then sent
			// encoded.
			url += "?longUrl=" + URLEncoder.encode(String.valueOf(params.get("longUrl")), "UTF-8");
			url += "&login=" + URLEncoder.encode(String.valueOf(params.get("login")), "UTF-8");
			url += "&apiKey=" + URLEncoder.encode(String.valueOf(params.get("apiKey")), "UTF-8");
			url += "&format=" + URLEncoder.encode(String.valueOf(params.get("format")), "UTF-8");
						
			// 요청한 url을 읽어들이고 파싱
	        doc = Jsoup.connect(url).timeout(3000).get();
		} catch (IOException e) {
			log.error(e.getMessage());
			// On a network or fetch failure the fullurl parameter is returned, not longUrl; if
			// fullurl is missing, the result is null.
			return params.get("fullurl");
		}
		
		Elements content = doc.select("shortUrl");
		// text() joins the text of all matching elements and gives an empty string when the reply
		// has no shortUrl element.
		return content.text();
	}
}
