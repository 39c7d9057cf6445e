/*
 * Checks the client side of a payment plugin service and two helpers in Common.
 * MposService.install first registers the plugin. The first test then binds to it and idles the
 * main looper, since the connection that fills ServiceManager's mUmsMposService is delivered
 * there, and sends a pay request through the returned interface. MposService.requests records each
 * bundle the service receives, so its last entry is the request just sent. The second test checks
 * installed-package detection and the intent that starts an APK install.
 */
package com.chinaums.mpos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.chinaums.mposplugin.MposService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MposPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void boundPluginAnswersPayUnpaid() throws Exception {
        MposService.install(app, "2.4.7");
        ServiceManager.getInstance().bindMpospService(app);
        shadowOf(Looper.getMainLooper()).idle();
        IUmsMposService service = ServiceManager.getInstance().mUmsMposService;
        assertNotNull(service);

        Bundle bill = new Bundle();
        bill.putString("merOrderId", "201801011200001");
        bill.putString("amount", "10000");
        final Bundle[] answer = new Bundle[1];
        // The listener writes into a one-element array because the anonymous class can only
        // capture effectively final locals. The assertions read it right after pay, so the answer
        // must arrive within that call.
        service.pay(bill, new IUmsMposResultListener.Stub() {
            @Override
            public void umsServiceResult(Bundle result) {
                answer[0] = result;
            }
        });
        assertEquals("10000", MposService.requests.get(MposService.requests.size() - 1).getString("amount"));
        assertEquals("fail", answer[0].getString("resultStatus"));
        // The answer carries the bill's merOrderId back under the key "orderId".
        assertEquals("201801011200001", answer[0].getString("orderId"));
    }

    @Test
    public void pluginChecksAndInstall() {
        // Before install the package is absent, and an empty package name is reported absent
        // rather than throwing.
        assertFalse(Common.checkApkExist(app, "com.chinaums.mposplugin"));
        assertFalse(Common.checkApkExist(app, ""));
        MposService.install(app, "2.4.6");
        assertTrue(Common.checkApkExist(app, "com.chinaums.mposplugin"));

        Uri apk = Uri.parse("file:///sdcard/mpos.apk");
        // installApk is expected to start an ACTION_VIEW activity for the file with the APK MIME
        // type, which the test takes from the application's started-activity queue.
        Common.installApk(app, apk);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(apk, intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }
}
