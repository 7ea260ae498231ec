/*
 * Stand-in for the SDK's server (a game's server), on this machine's loopback. It takes the three
 * paths that the SDK posts to, prints one line a request and keeps them, and answers each order on
 * pay/getTransId with a new transId. The SDK reaches it through the JVM's HTTP proxy setting
 * (http.proxyHost, http.proxyPort), so the request line holds the address that the SDK asked for.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SdkServer {
	public static class Request {
		public final String uri;
		public final String body;

		Request(String uri, String body) {
			this.uri = uri;
			this.body = body;
		}
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	private final HttpServer server;

	public SdkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String uri = exchange.getRequestURI().toString();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("Server " + exchange.getRequestMethod() + " " + uri + " " + body);
		String path = exchange.getRequestURI().getPath();
		String reply;
		if (path.endsWith("/pay/getTransId")) {
			reply = "{\"transId\":\"" + UUID.randomUUID() + "\"}";
		} else if (path.endsWith("/statics/record") || path.endsWith("/pay/reportPayInfo")) {
			reply = "{}";
		} else {
			reply = null;
		}
		if (reply != null) {
			requests.add(new Request(uri, body));
		}
		byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
