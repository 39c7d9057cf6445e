/*
 * Before each test, builds a Robolectric phone with phone-state and Bluetooth-connect permissions,
 * a fixed device id and SIM serial, and a started reader server, then points a new reader helper
 * at that server. The helper's callback puts each outcome into results in arrival order and opens
 * the failed latch on the first failure. Subclasses drive the helper and then wait with awaitLog,
 * which polls the server's log, or with awaitFailure, which waits on that latch. The server is
 * closed after every test.
 */
package com.ralvivan.card.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.brisara.factest.BtDeviceActivityTest;
import com.zenronix.blue.IdentityCardZ;
import com.zenronix.blue.OnClientCallBack;
import com.zenronix.blue.Response;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import carddata.CardDataServer;
import devices.NfcIdCard;
import readerserver.ReaderServer;

/** The phone (IMEI, SIM, permissions) and the reader server every reader-helper test starts with. */
public abstract class ReaderHelperTestBase {
    protected Application app;
    protected ReaderServer server;
    protected SenterConnectClientHelperImpl helper;
    /**
     * Successes add an IdentityCardZ and failures add a Response. A CopyOnWriteArrayList lets the
     * test thread read the list while the callback appends to it.
     */
    protected final List<Object> results = new CopyOnWriteArrayList<>();
    /**
     * Has a count of one, so the first onFailed opens it and any later failure changes nothing.
     */
    protected final CountDownLatch failed = new CountDownLatch(1);

    @Before
    public void phoneAndServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        shadowOf(phone).setSimSerialNumber("89860000000000000001");
        // Started before the helper is configured because the helper needs the server's host and
        // port.
        server = ReaderServer.start();
        helper = new SenterConnectClientHelperImpl();
        helper.setContext(app);
        helper.setTheServer(server.host(), server.port());
        helper.setCallBack(new OnClientCallBack() {
            @Override
            public void onSuccess(IdentityCardZ cardZ) {
                results.add(cardZ);
            }

            @Override
            public void onFailed(Response response) {
                results.add(response);
                // Counts down only after the add, so once awaitFailure returns, the Response is
                // already in results.
                failed.countDown();
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    protected static NfcIdCard card() throws Exception {
        return new NfcIdCard(BtDeviceActivityTest.CARD, CardDataServer.issuerKey());
    }

    /** Waits for the server to log a line that starts with prefix. */
    protected void awaitLog(String prefix) throws InterruptedException {
        // Tries up to 600 times with 100 ms pauses, about 60 seconds in all, and stops as soon as
        // any log line starts with prefix.
        for (int i = 0; i < 600 && server.log.stream().noneMatch(l -> l.startsWith(prefix)); i++) {
            Thread.sleep(100);
        }
        // Checks again after the loop, so a timeout fails with the whole log in the message.
        assertTrue(server.log + " has " + prefix, server.log.stream().anyMatch(l -> l.startsWith(prefix)));
    }

    protected void awaitFailure() throws InterruptedException {
        // await returns false after 60 seconds without an onFailed, and that fails the test.
        assertTrue("the read reported its end", failed.await(60, TimeUnit.SECONDS));
    }
}
