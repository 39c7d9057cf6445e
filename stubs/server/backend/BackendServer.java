/*
 * Stand-in for the app's backend server: the uss_web REST API at https://HOST/uss_web/rest/...,
 * HOST being the value of the key that addr_key_api names in assets/Business.properties.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * HTTPS server on 127.0.0.1 at the port of Business.properties, with the certificate keytool makes
 * at build time (${cert.dir}/server.p12). A request to .../uss_web/rest/<path> (also
 * //uss_web/rest/<path>) goes to the endpoint routed under <path>; a path outside uss_web/rest/
 * is routed under its whole path without leading slashes. Parameters come from the query string
 * and a form-encoded body. Success is HTTP 200 with the endpoint's JSON; failure another status
 * with {"type": "1", "content": message}.
 */
public class BackendServer {
	private static final String REST = "uss_web/rest/";
	/** Stops a server started by another class loader (a second Robolectric sandbox). */
	private static final String STOP_KEY = "backend.server.stop";
	private static BackendServer running;

	private final HttpsServer server;
	private final BackendState state;
	private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();

	private BackendServer(HttpsServer server, BackendState state) {
		this.server = server;
		this.state = state;
	}

	/** Starts the stand-in with fresh state from the seed, or returns the one already running. */
	public static synchronized BackendServer start() throws Exception {
		if (running != null) {
			return running;
		}
		Object other = System.getProperties().get(STOP_KEY);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		String[] hostPort = apiHost().split(":");
		HttpsServer https = HttpsServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		BackendServer s = new BackendServer(https, new BackendState(new JSONObject(read(open("seed.json")))));
		CoreEndpoints.register(s);
		SignInEndpoints.register(s);
		OrderEndpoints.register(s);
		SimCardEndpoints.register(s);
		// Other areas add their register(s) line here.
		https.createContext("/", s::serve);
		https.start();
		running = s;
		System.getProperties().put(STOP_KEY, (Runnable) BackendServer::stop);
		return s;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			((java.util.concurrent.ExecutorService) running.server.getExecutor()).shutdownNow();
			running = null;
			System.getProperties().remove(STOP_KEY);
		}
	}

	/** Start command: runs the stand-in until the process is killed. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend stand-in on https://" + apiHost() + "/" + REST);
		Thread.currentThread().join();
	}

	/** Routes requests to .../uss_web/rest/<pathAfterRest> (no leading slash) to the endpoint. */
	public void route(String pathAfterRest, Endpoint endpoint) {
		routes.put(pathAfterRest, endpoint);
	}

	public BackendState state() {
		return state;
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		JSONObject reply;
		try {
			// "//uss_web/rest/x" arrives as authority "uss_web" and path "/rest/x".
			URI uri = ex.getRequestURI();
			String path = (uri.getRawAuthority() == null ? "" : uri.getRawAuthority()) + uri.getRawPath();
			path = URLDecoder.decode(path.replaceFirst("^/+", ""), "UTF-8");
			String key = path.startsWith(REST) ? path.substring(REST.length()) : path;
			Map<String, String> params = new HashMap<>();
			parseForm(uri.getRawQuery(), params);
			parseForm(read(ex.getRequestBody()), params);
			Endpoint endpoint = routes.get(key);
			if (endpoint == null) {
				throw new BackendError(404, "no such endpoint: " + key);
			}
			synchronized (state) {
				reply = endpoint.handle(params, state);
			}
		} catch (BackendError e) {
			status = e.status;
			reply = error(e.getMessage());
		} catch (Exception e) {
			status = 500;
			reply = error("server error: " + e);
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject error(String content) {
		JSONObject o = new JSONObject();
		try {
			o.put("type", "1");
			o.put("content", content);
		} catch (Exception ignored) {
			// put with a String key and value does not fail
		}
		return o;
	}

	public static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** "host:port" the app's ApiUrls.HOST resolves to, read from the app's Business.properties. */
	static String apiHost() throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(System.getProperty("user.dir"), "src/main/assets/Business.properties"))) {
			p.load(in);
		}
		return p.getProperty(p.getProperty("addr_key_api")).trim();
	}

	/** The TLS context of the stand-ins' servers: the certificate keytool made for 127.0.0.1. */
	public static SSLContext sslContext() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(System.getProperty("cert.dir", "target/cert"), "server.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** A data file beside this class: from the class path, else from stubs/server/backend/. */
	static InputStream open(String name) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream(name);
		return in != null ? in : new FileInputStream(new File(System.getProperty("user.dir"), "stubs/server/backend/" + name));
	}

	static String read(InputStream in) throws IOException {
		try (InputStream i = in) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			i.transferTo(buf);
			return buf.toString(StandardCharsets.UTF_8);
		}
	}
}
