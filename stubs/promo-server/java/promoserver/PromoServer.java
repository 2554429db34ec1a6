/*
 * Stand-in for the promotion server behind https://main.example, https://files.example and
 * https://backup.example: an HTTPS file server on 127.0.0.1:443 that answers GET <host>/<path>
 * with the file <data folder>/<host>/<path>, or 404. The certificate is target/stub.jks (made
 * at build time, password "changeit"); target/hosts points the three hosts at 127.0.0.1.
 *
 * Start it beside the program: java -cp target/test-classes promoserver.PromoServer [data folder]
 */
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PromoServer {
	public static final String DATA = "stubs/promo-server/data";
	private final HttpsServer server;

	private PromoServer(HttpsServer server) {
		this.server = server;
	}

	/** Serves the project's data folder. */
	public static PromoServer start() throws Exception {
		return start(new File(DATA));
	}

	/**
	 * Serves the given folder. While another process holds port 443 it waits for it, up to a
	 * minute.
	 */
	public static PromoServer start(final File data) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream("target/stub.jks")) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = null;
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			} catch (BindException e) {
				if (tries >= 300) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> serve(data, exchange));
		server.start();
		return new PromoServer(server);
	}

	private static void serve(File data, HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		File root = new File(data, host).getCanonicalFile();
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		byte[] body = null;
		if (file.getPath().startsWith(root.getPath() + File.separator) && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start(new File(args.length > 0 ? args[0] : DATA));
		System.out.println("promotion server stand-in on https://127.0.0.1:443");
	}
}
