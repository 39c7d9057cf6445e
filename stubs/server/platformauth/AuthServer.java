/*
 * Stand-in for the enterprise platform's auth server, which partner apps (BRegionSDKManager) ask
 * for an access token in exchange for the one-time code the platform app gave them.
 */
package platformauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTPS on 127.0.0.1 on a free port (the build's certificate). It keeps the registered apps (app id,
 * secret key, the platform app's package and signature that open them) and the codes it issued, and
 * serves one URL:
 * <ul>
 * <li>POST /bomp/auth/get_access_token code, app_id, secret_key, client_type, bundle_id,
 * client_version, signature (form) → 200 {"ret":0,"msg":"ok","access_token"} and a session cookie,
 * the code used up; else 200 {"ret":n,"msg"} without a token: 1001 unknown app or wrong secret,
 * 1002 bundle or signature not the registered ones, 1003 a code not issued to this app or used.</li>
 * </ul>
 */
public class AuthServer {
    private static class App {
        final String secretKey;
        final String bundleId;
        final String signature;

        App(String secretKey, String bundleId, String signature) {
            this.secretKey = secretKey;
            this.bundleId = bundleId;
            this.signature = signature;
        }
    }

    private final HttpsServer server;
    private final Map<String, App> apps = new ConcurrentHashMap<>();
    /** code → "appId user" */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** access token → user */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private AuthServer(HttpsServer server) {
        this.server = server;
    }

    public static AuthServer start() throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(backend.BackendServer.sslContext()));
        AuthServer s = new AuthServer(https);
        https.createContext("/bomp/auth/get_access_token", s::token);
        https.start();
        return s;
    }

    /** What partner apps are given as the server's address: scheme, host and port. */
    public String address() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addApp(String appId, String secretKey, String bundleId, String signature) {
        apps.put(appId, new App(secretKey, bundleId, signature));
    }

    /** A one-time code for appId, as the platform app asks for when its user opens that app. */
    public String issueCode(String appId, String user) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, appId + " " + user);
        return code;
    }

    /** The user an access token was issued for, or null. */
    public String userOf(String accessToken) {
        return tokens.get(accessToken);
    }

    private void token(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            Map<String, String> p = new HashMap<>();
            backend.BackendServer.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String appId = p.getOrDefault("app_id", "");
            App app = apps.get(appId);
            String grant = codes.get(p.getOrDefault("code", ""));
            if (app == null || !app.secretKey.equals(p.get("secret_key"))) {
                reply.put("ret", 1001).put("msg", "应用认证失败");
            } else if (!app.bundleId.equals(p.get("bundle_id")) || !app.signature.equals(p.get("signature"))) {
                reply.put("ret", 1002).put("msg", "应用签名不符");
            } else if (grant == null || !grant.startsWith(appId + " ") || !codes.remove(p.get("code"), grant)) {
                reply.put("ret", 1003).put("msg", "认证码无效");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.put(token, grant.substring(appId.length() + 1));
                reply.put("ret", 0).put("msg", "ok").put("access_token", token);
                ex.getResponseHeaders().add("Set-Cookie", "BOMPSID=" + UUID.randomUUID() + "; Path=/bomp; Secure; HttpOnly");
            }
        } catch (Exception e) {
            status = 400;
            reply = new JSONObject();
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
