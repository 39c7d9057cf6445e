/*
 * Tests DeepCloudSDK's client set-up and its password, SMS-code and automatic logins against the
 * controller simulated by ShadowCDSpalibHelper. It also tests the local proxy that rewrites and
 * signs requests. Each test starts from a reset shadow and an initialised SDK. @After destroys the
 * client and clears the JVM-wide proxy properties, so they cannot carry over into later tests.
 * logIn and waitFor are shared with VpnStartTest.
 */
package com.pritevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.pritevex.pritevexApi.DeepGoSdkManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import devices.ShadowCDSpalibHelper;

/** V1, V2: init, client set-up and login against the SDP controller stand-in; the signing proxy on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCDSpalibHelper.class)
public class DeepCloudSDKTest {
    private final DeepCloudSDK sdk = DeepCloudSDK.getInstance();

    @Before
    public void init() {
        ShadowCDSpalibHelper.reset();
        sdk.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void freeClient() {
        DeepGoSdkManager.getInstance().destoryClient();
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
    }

    /** As an app signs a user in: client for the account, then a password login that reports to its callback. */
    static SdkResult logIn(String account, String password) {
        DeepCloudSDK sdk = DeepCloudSDK.getInstance();
        SdkResult client = sdk.initClient(account, password, "", "", "sdp.zenronix.test", "");
        // For a known account, the code holds a positive client id, and the message is printed if
        // the id is not positive.
        assertTrue("client id " + client.getMsg(), Integer.parseInt(client.getCode()) > 0);
        AtomicReference<SdkResult> result = new AtomicReference<>();
        // login returns "0" at once and hands its result to result::set. assertNotNull then
        // requires that callback to have run before login returned.
        assertEquals("0", sdk.login(LoginType.PASSWORDLOGIN, account, result::set).getCode());
        assertNotNull("login answered", result.get());
        return result.get();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Waits up to 60 seconds. Each pass idles the main looper so that posted callbacks run,
        // then sleeps 20 ms.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption becomes an AssertionError, so callers need not declare
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void passwordLoginWithTheRightPasswordSucceeds() {
        SdkResult result = logIn("alice", "alice123");
        assertEquals("0", result.getCode());
        assertEquals("", result.getMsg());
        // the login is saved, so the next start restores it and logs in by itself
        DeepGoSdkManager.getInstance().destoryClient();
        SdkResult restored = sdk.loadAutoLoginData("alice", "");
        assertTrue(restored.getMsg(), Integer.parseInt(restored.getCode()) > 0);
        assertEquals("0", sdk.login(LoginType.AUTOLOGIN, "alice", null).getCode());
    }

    @Test
    public void passwordLoginWithAWrongPasswordGivesTheControllersText() {
        sdk.initClient("alice", "alice124", "", "", "sdp.zenronix.test", "");
        SdkResult result = sdk.login(LoginType.PASSWORDLOGIN, "alice", null);
        assertEquals(String.valueOf(ShadowCDSpalibHelper.WRONG_PASSWORD), result.getCode());
        assertEquals("账号或密码错误", result.getMsg());
        // Error code 0 maps to an empty text, the same as the message of a successful login.
        assertEquals("", sdk.getError(0));
        // An unknown account already fails at initClient, and the controller's text is in the
        // message.
        assertEquals("账号不存在", sdk.initClient("bob", "x", "", "", "sdp.zenronix.test", "").getMsg());
    }

    @Test
    public void smsCodeActivatesTheClientAndLogsIn() {
        // With an empty password, the client stays inactive until an SMS code activates it.
        sdk.initClient("alice", "", "", "", "sdp.zenronix.test", "");
        assertEquals("0", sdk.getAuthCode().getCode());
        String code = ShadowCDSpalibHelper.smsCodes.get("alice");
        assertEquals(false, sdk.isActive());
        // Uses a code that cannot equal the generated one, so the wrong-code text is reached
        // whatever was generated.
        assertEquals("验证码错误", sdk.active("000000".equals(code) ? "000001" : "000000").getMsg());
        assertEquals("0", sdk.active(code).getCode());
        assertTrue(sdk.isActive());
        // For AUTHCODELOGIN the second argument is the SMS code, where the other login types take
        // the account.
        assertEquals("0", sdk.login(LoginType.AUTHCODELOGIN, code, null).getCode());
    }

    /** A WebView routed through the proxy: the request to an SDP domain reaches its mapped address, signed. */
    @Test
    public void proxySignsTheUserAgentAndRemapsTheSdpDomain() throws Exception {
        AtomicReference<String> userAgent = new AtomicReference<>();
        AtomicReference<String> path = new AtomicReference<>();
        // Port 0 lets the system pick a free port. The handler records the User-Agent and the path
        // that reach it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            userAgent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            path.set(exchange.getRequestURI().toString());
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("0", logIn("alice", "alice123").getCode());
            Application app = RuntimeEnvironment.getApplication();
            sdk.setProxy(new WebView(app));
            // setProxy points the JVM's http proxy properties at its own loopback port, so the
            // HttpURLConnection below is routed through it.
            assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
            assertEquals(String.valueOf(sdk.getProxyPort()), System.getProperty("http.proxyPort"));

            // oa.intra is the controller's name for this machine; only the proxy knows it
            String url = "http://oa.intra:" + server.getAddress().getPort() + "/p?q=1";
            // openConnection follows http.proxyHost and http.proxyPort, so oa.intra is handled by
            // the proxy rather than resolved by the JVM.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", "TestAgent/1.0");
            connection.setConnectTimeout(60_000);
            connection.setReadTimeout(60_000);
            try (InputStream in = connection.getInputStream()) {
                assertEquals("ok", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Path and query arrive unchanged at the mapped address.
            assertEquals("/p?q=1", path.get());

            String ua = userAgent.get();
            // The client's own User-Agent is expected first, then a space and a fixed token, then
            // the proxy's fields, then 8 hex digits.
            String prefix = "TestAgent/1.0 Enterplorer/1.2.15 (11YOUR_SECRET_ID";
            assertTrue(ua, ua.startsWith(prefix));
            String hex = ua.substring(prefix.length(), prefix.length() + 8);
            // Those 8 hex digits are read as Unix seconds. Times 1000 they must fall within two
            // minutes of now; for example, 0x60000000 would give 1610612736000 ms.
            long sent = Long.parseLong(hex, 16) * 1000;
            assertTrue("fresh: " + hex, Math.abs(System.currentTimeMillis() - sent) < 120_000);
            // Recomputes the signature as HMAC-SHA1 over fields joined by '#': the fixed fields,
            // the hex time, the method prefixed with HTTP, and the path with its query. The result
            // is Base64 without line breaks.
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec("YOUR_SIGNING_SECRET".getBytes(), "HmacSHA1"));
            String signature = Base64.encodeToString(
                    mac.doFinal(("1#1#YOUR_SECRET_ID#" + hex + "#HTTPGET#/p?q=1").getBytes()), Base64.NO_WRAP);
            String hmac = DeepGoSdkManager.getInstance().getHmac(url, "GET");
            // After the signature the header must continue with what getHmac returns from its
            // first ")" onward, so the whole header is compared exactly.
            assertEquals(prefix + hex + signature + ")" + hmac.substring(hmac.indexOf(")")), ua);
        } finally {
            server.stop(0);
        }
    }
}
