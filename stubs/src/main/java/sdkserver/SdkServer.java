/*
 * Stand-in for the SDK's server (a game's server), on this machine's loopback. It takes the three
 * paths that the SDK posts to, prints one line a request and keeps them, and answers each order on
 * pay/getTransId with a new transId. The SDK reaches it over HTTPS through the JVM's proxy setting
 * (https.proxyHost, https.proxyPort): the stand-in's tunnel takes the CONNECT and hands the TLS on
 * to its server, whose certificate (sdk-server.p12, made by keytool in the build and trusted by the
 * tests' JVM) names the SDK's server addresses.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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

	private final HttpsServer server;
	private final ServerSocket tunnel;

	public SdkServer() throws Exception {
		char[] password = "sdk-server".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = SdkServer.class.getResourceAsStream("sdk-server.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::handle);
		server.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(this::accept).start();
	}

	/** The tunnel's port, for https.proxyPort. */
	public int getPort() {
		return tunnel.getLocalPort();
	}

	public void stop() throws IOException {
		tunnel.close();
		server.stop(0);
	}

	private void accept() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> connect(client)).start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	/** Reads the CONNECT request up to its blank line, answers it, then copies both ways until the server closes. */
	private void connect(Socket client) {
		try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = from.getInputStream();
			for (int c, ends = 0; ends < 4 && (c = in.read()) != -1;) {
				ends = (c == (ends % 2 == 0 ? '\r' : '\n')) ? ends + 1 : 0;
			}
			from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(to.getOutputStream());
					to.shutdownOutput();
				} catch (IOException closed) {
				}
			});
			up.start();
			to.getInputStream().transferTo(from.getOutputStream());
		} catch (Exception closed) {
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String uri = "https://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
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
