/*
 * Stand-in for the Facebook Graph API token exchange that FacebookClient calls, which can't be reached here.
 * Its own program: java stubs/server/stub/GraphTokenServer.java [port] [app_id] [app_secret]
 * (defaults 8091 and the facebook.app_id / facebook.app_secret of config/globals.properties, whose
 * facebook.graph_url points here).
 * GET /oauth/access_token?grant_type=fb_exchange_token&client_id=&client_secret=&fb_exchange_token=
 * answers {"access_token":…,"token_type":"bearer","expires_in":5184000} with a new token each time;
 * another app or a wrong secret is refused with 400.
 */
package stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GraphTokenServer {

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8091,
				args.length > 1 ? args[1] : "mcsite",
				args.length > 2 ? args[2] : "mcsite-secret");
	}

	public static HttpServer start(int port, String appId, String appSecret) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/oauth/access_token", exchange -> {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			if ("fb_exchange_token".equals(query.get("grant_type")) && appId.equals(query.get("client_id"))
					&& appSecret.equals(query.get("client_secret")) && query.get("fb_exchange_token") != null) {
				send(exchange, 200, "{\"access_token\":\"" + UUID.randomUUID() + "\",\"token_type\":\"bearer\",\"expires_in\":5184000}");
			} else {
				send(exchange, 400, "{\"error\":{\"message\":\"Error validating client secret.\",\"type\":\"OAuthException\",\"code\":1}}");
			}
		});
		server.start();
		return server;
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> map = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
