// Stand-in for the feedback server behind SendSuggestionActivity.COMPANY_URL: a small HTTP server
// on this machine that keeps each form it is sent and answers with the status it is set to (200
// unless told to fail). point() makes the JVM's http proxy settings lead the app's requests to it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackServer implements HttpHandler {
	public final List<String> received = new CopyOnWriteArrayList<String>();
	public volatile int status = 200;
	private final HttpServer server;

	public FeedbackServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Sends every plain http request of this JVM to this server, as a proxy setting would. */
	public void point() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		if ("POST".equals(exchange.getRequestMethod()) && body.size() > 0) {
			received.add(exchange.getRequestURI().getPath() + "?" + body.toString("UTF-8"));
		}
		byte[] answer = (status == 200 ? "ok" : "error").getBytes("UTF-8");
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
