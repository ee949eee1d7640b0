/*
 * Stand-in for the URL shortener API that ShorturlController asks, which can't be reached here.
 * Its own program: java stubs/server/stub/ShortenerServer.java [port]   (default 8090)
 * The site reaches it as an HTTP proxy: mvn jetty:run -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8090
 * GET /shorten?longUrl=&login=&apiKey=&format=xml answers <shortUrl>, the same code for the same longUrl;
 * a missing login or apiKey is refused with 403.
 */
package stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShortenerServer {

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/shorten", ShortenerServer::shorten);
		server.start();
		return server;
	}

	private static void shorten(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String longUrl = query.get("longUrl");
		if (isEmpty(query.get("login")) || isEmpty(query.get("apiKey")) || isEmpty(longUrl)) {
			send(exchange, 403, "text/xml", "<response><status_code>403</status_code><status_txt>INVALID_LOGIN</status_txt></response>");
			return;
		}
		String code = Integer.toString(longUrl.hashCode() & 0x7fffffff, 36);
		send(exchange, 200, "text/xml", "<response><status_code>200</status_code><results><shortUrl>http://short.local/" + code + "</shortUrl></results></response>");
	}

	private static boolean isEmpty(String val) {
		return val == null || val.isEmpty() || "null".equals(val);
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> map = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
