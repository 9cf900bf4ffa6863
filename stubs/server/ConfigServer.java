// Stand-in for the SDK's config server: answers GET <base>startup?... with the JSON text it was
// given (status 200) and any other path with 404, and keeps the last request's query.
// Run: java -cp target/classes server.ConfigServer PORT JSON_FILE
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigServer {
	private final HttpServer server;
	private volatile String lastQuery;

	/** Listens on the loopback address; port 0 takes a free one. */
	public ConfigServer(int port, String json) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			boolean startup = exchange.getRequestMethod().equals("GET")
					&& exchange.getRequestURI().getPath().equals("/startup");
			lastQuery = exchange.getRequestURI().getRawQuery();
			byte[] body = (startup ? json : "not found").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(startup ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** The address to hand to AdManager.withBaseServerAddress. */
	public String getBaseAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public String getLastQuery() {
		return lastQuery;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
		System.out.println("Config server at " + new ConfigServer(Integer.parseInt(args[0]), json).getBaseAddress());
	}
}
