/*
 * Stand-in for the card-data (ID-card decoding) servers the NFC readers use: the Kaer decoder the
 * cyrelio NfcReadClient logs in to, and the SR reader server with its SDK-registration URL.
 */
package carddata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on 127.0.0.1, one listener per port asked for, form-encoded POSTs, JSON replies (200, or
 * another status with {"content": message}):
 * <ul>
 * <li>/login account, password (MD5 hex of the password, any case) → {"token"}; 403 on a wrong pair.</li>
 * <li>/decode token, uid, data (Base64 of a card's 1280-byte data file) → {"text", "photo"} (Base64
 * of the card's 256-byte text and 1024-byte photo), decrypted with the issuer key the server holds
 * as the SAM; 400 when the card's number fails its check character (not a card of this issuer).</li>
 * <li>/sr/decode uid, data: the same for the SR reader SDK, which does not log in.</li>
 * <li>/!service/nfcreg/~java/Register registerCode → {"body": SRID}, one SRID per code.</li>
 * </ul>
 * Accounts and the issuer key come from carddata.properties beside this class.
 */
public class CardDataServer {
    private static final String STOP_KEY = "carddata.server.stop";
    private static CardDataServer running;

    private final List<HttpsServer> servers = new ArrayList<>();
    private final Properties seed = new Properties();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> srids = new ConcurrentHashMap<>();

    /** The issuer's 3DES key (24 bytes) that card files are encrypted with. */
    public static byte[] issuerKey() throws IOException {
        return hex(load().getProperty("issuer_key"));
    }

    public static synchronized CardDataServer start(int... ports) throws Exception {
        stop();
        Object other = System.getProperties().get(STOP_KEY);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        CardDataServer s = new CardDataServer();
        s.seed.putAll(load());
        SSLContext ssl = backend.BackendServer.sslContext();
        for (int port : ports) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", s::serve);
            https.start();
            s.servers.add(https);
        }
        running = s;
        System.getProperties().put(STOP_KEY, (Runnable) CardDataServer::stop);
        return s;
    }

    public static synchronized void stop() {
        if (running != null) {
            for (HttpsServer https : running.servers) {
                https.stop(0);
            }
            running = null;
            System.getProperties().remove(STOP_KEY);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            if (path.equals("/login")) {
                String account = p.getOrDefault("account", "");
                String md5 = seed.getProperty("account." + account);
                if (md5 == null || !md5.equalsIgnoreCase(p.getOrDefault("password", ""))) {
                    throw new Failure(403, "用户名与密码不匹配");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, account);
                reply = "{\"token\":\"" + token + "\"}";
            } else if (path.equals("/decode") || path.equals("/sr/decode")) {
                if (path.equals("/decode") && !tokens.containsKey(p.getOrDefault("token", ""))) {
                    throw new Failure(401, "未登录");
                }
                byte[] data = Base64.getDecoder().decode(p.getOrDefault("data", ""));
                if (data.length != 1280) {
                    throw new Failure(400, "数据长度错误");
                }
                Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(seed.getProperty("issuer_key")), "DESede"));
                byte[] plain = c.doFinal(data);
                if (!validNumber(new String(plain, 0, 256, StandardCharsets.UTF_16LE).substring(61, 79))) {
                    throw new Failure(400, "证件数据校验失败");
                }
                reply = "{\"text\":\"" + Base64.getEncoder().encodeToString(Arrays.copyOf(plain, 256))
                        + "\",\"photo\":\"" + Base64.getEncoder().encodeToString(Arrays.copyOfRange(plain, 256, 1280)) + "\"}";
            } else if (path.equals("/!service/nfcreg/~java/Register")) {
                String code = p.get("registerCode");
                if (code == null || code.isEmpty()) {
                    throw new Failure(400, "注册码为空");
                }
                reply = "{\"body\":\"" + srids.computeIfAbsent(code, k -> "SR" + md5(k).substring(0, 12)) + "\"}";
            } else {
                throw new Failure(404, "no such service: " + path);
            }
        } catch (Failure e) {
            status = e.status;
            reply = "{\"content\":\"" + e.getMessage() + "\"}";
        } catch (Exception e) {
            status = 500;
            reply = "{\"content\":\"server error\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A resident ID number: 17 digits and the ISO 7064 MOD 11-2 check character. */
    private static boolean validNumber(String n) {
        if (!n.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (n.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == n.charAt(17);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static Properties load() throws IOException {
        Properties p = new Properties();
        InputStream in = CardDataServer.class.getResourceAsStream("carddata.properties");
        try (InputStream i = in != null ? in
                : new FileInputStream(new File(System.getProperty("user.dir"), "stubs/server/carddata/carddata.properties"))) {
            p.load(new java.io.InputStreamReader(i, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String md5(String s) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
