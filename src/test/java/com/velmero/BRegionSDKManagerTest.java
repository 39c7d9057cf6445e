/*
 * Tests sign-on started by the platform app: each test installs that app and registers this app's
 * id, secret, package and signature at a local auth server. signOn then opens a screen with the
 * platform's intent, initialises the singleton manager with the server address, registers a
 * listener that records each outcome, and calls connect. awaitRequest waits for the SDK's
 * background request and then for its reply on the main thread. The tests check the returned token
 * and user name, the session cookie, the way back to the platform, a refused app id and a code
 * that is used twice.
 */
package com.velmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.velmero.core.http.CookieManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformapp.PlatformApp;
import platformauth.AuthServer;

/** Sign-on from the platform app: its intent's code is exchanged for an access token at the platform's auth server. */
@RunWith(RobolectricTestRunner.class)
public class BRegionSDKManagerTest {
    /** The app id the manifest's BRegionAPPID meta-data holds. */
    private static final String APP_ID = "gx-region-app";
    /**
     * Given both to the server's record of the app and to the manager's init.
     */
    private static final String SECRET = "s3cr3t-key";

    /** One server for the class (started in the sandbox): the manager is a singleton that keeps the address it was first given. */
    private static AuthServer server;

    /**
     * onComplete adds the result map and onError adds "code message", so outcomes.get(0) is the
     * first thing the listener heard in this test.
     */
    private final List<Object> outcomes = new ArrayList<>();
    private Application app;

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Before
    public void installPlatformApp() throws Exception {
        // The null check starts the server only in the first test. Every later test and stopServer
        // reuse that one instance.
        if (server == null) {
            server = AuthServer.start();
        }
        app = RuntimeEnvironment.getApplication();
        PlatformApp.install(app);
        // The platform's package and signature are stored with the app so the server can match the
        // app that sends the code.
        server.addApp(APP_ID, SECRET, PlatformApp.PACKAGE, PlatformApp.signature());
    }

    /** The partner screen the platform opened runs the SDK: init, listen, connect; returns the screen. */
    private Activity signOn(Intent fromPlatform) throws InterruptedException {
        // The screen is built with the platform's intent, so the SDK reads the intent's extras
        // from this activity.
        Activity screen = Robolectric.buildActivity(Activity.class, fromPlatform).setup().get();
        BRegionSDKManager manager = BRegionSDKManager.getInstance();
        manager.init(screen, server.address(), SECRET, "1.0");
        manager.registerAccessStateListener(new BRegionSDKManager.AccessStateListener() {
            @Override
            public void onComplete(HashMap result) {
                outcomes.add(result);
            }

            @Override
            public void onError(int error_code, String error_msg) {
                outcomes.add(error_code + " " + error_msg);
            }
        });
        // If registering the listener already produced an outcome, connect is skipped and no
        // request is awaited.
        if (outcomes.isEmpty()) {
            manager.connect();
            awaitRequest();
        }
        return screen;
    }

    /** Lets the request the SDK queued on AsyncTask's serial executor end, then its reply reach the main thread. */
    private static void awaitRequest() throws InterruptedException {
        CountDownLatch after = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this task runs only after the SDK's queued
        // request has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(after::countDown);
        assertTrue("timed out", after.await(60, TimeUnit.SECONDS));
        // The reply is posted to the main looper, so idling it delivers the reply to the listener
        // before the test checks outcomes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void platformCodeIsExchangedForAnAccessTokenAndBackLeadsToThePlatform() throws Exception {
        Activity screen = signOn(PlatformApp.open(app, Activity.class, server, APP_ID, "zhangsan"));

        HashMap<?, ?> result = (HashMap<?, ?>) outcomes.get(0);
        assertEquals(0, result.get("ret"));
        assertEquals("zhangsan", result.get("user_name"));
        assertEquals("zhangsan", server.userOf((String) result.get("access_token")));
        // The code from the intent is used up in the exchange and does not come back in the
        // result.
        assertFalse(result.containsKey("authentication_code"));
        // The session cookie set during the exchange is kept for later requests to the server's
        // /bomp path.
        assertTrue(CookieManager.getInstance().get(URI.create(server.address() + "/bomp/auth/x"), null)
                .get("Cookie").get(0).startsWith("BOMPSID="));

        BRegionSDKManager.backToBUP(screen);
        assertTrue(PlatformApp.isHomeShown(app));
    }

    @Test
    public void cookiesOfOneHostAreSentInOneHeaderSplitBySemicolons() throws Exception {
        URI uri = URI.create("https://platform.test/bomp/auth/x");
        HashMap<String, List<String>> headers = new HashMap<>();
        headers.put("Set-Cookie", List.of("BOMPSID=1; Path=/bomp", "LANG=zh; Path=/bomp"));
        // Two Set-Cookie values for the same URI, each with a Path attribute.
        CookieManager.getInstance().put(uri, headers);
        // They come back as one Cookie header with the names and values joined by "; " and the
        // Path attributes dropped: "BOMPSID=1; LANG=zh".
        assertEquals("BOMPSID=1; LANG=zh", CookieManager.getInstance().get(uri, null).get("Cookie").get(0));
    }

    @Test
    public void anotherAppsIdIsRefused() throws Exception {
        signOn(PlatformApp.open(app, Activity.class, server, "other-app", "zhangsan"));

        // The -1 code and the message come from onError when the server refuses the app id.
        assertEquals("-1 操作非法,appid验证失败！", outcomes.get(0));
    }

    @Test
    public void aCodeUsedOnceIsRefusedByTheServer() throws Exception {
        Intent fromPlatform = PlatformApp.open(app, Activity.class, server, APP_ID, "lisi");
        signOn(fromPlatform);
        // Clearing the outcomes makes index 0 the outcome of the second sign-on.
        outcomes.clear();

        // The same intent, and so the same code, is sent again, and the server answers with error
        // 1003.
        signOn(fromPlatform);
        assertEquals("1003 认证码无效", outcomes.get(0));
    }
}
