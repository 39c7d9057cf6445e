/*
 * Exercises OpenAPPService through the AIDL Proxy, as an outside app would. bind creates the
 * service, takes the binder from onBind and wraps it in a plain Binder whose onTransact forwards
 * to it, so asInterface cannot return the local Stub and each argument goes through a Parcel. Most
 * tests call one interface method, then read the intent the service started on the application;
 * the viewer tests build ViewerActivity from that intent and drive it. PDFs come from
 * ViewerActivityTest.makePdf, and its button and find helpers locate views by text or by class.
 * PdfRenderer is replaced by the shadow named in the Config.
 */
package org.melrodex.openApp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.dratetro.handnote.OverlayInputView;

import com.dratetro.aidl.service.GoBackBussAPPRes;
import com.dratetro.aidl.service.MenuAPPSetReq;
import com.dratetro.aidl.service.OpenPDFSignAPPReq;
import com.dratetro.aidl.service.OpenSignApp;
import com.dratetro.aidl.service.OpenWEBSignAPPReq;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.melrodex.ui.viewer.ViewerActivity;
import org.melrodex.ui.viewer.ViewerActivityTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pdfrender.ShadowPdfRenderer;

/** An outside app binds the service and calls it through the AIDL proxy (so every argument is parcelled). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class })
public class OpenAPPServiceTest {

    // Holds the PDFs each test creates; the rule deletes it after each test.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    // The Proxy side of the interface, through which every test calls the service.
    private OpenSignApp remote;

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        Intent bindIntent = new Intent().setClassName(app, OpenAPPService.class.getName());
        // create runs the service's onCreate before onBind is asked for the binder.
        final IBinder binder = Robolectric.buildService(OpenAPPService.class, bindIntent).create().get().onBind(bindIntent);
        // another process sees only the binder: asInterface gives the Proxy
        remote = OpenSignApp.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void openPdfStartsThisAppsViewerWithTheRequest() throws Exception {
        File pdf = ViewerActivityTest.makePdf(tmp.newFile("contract.pdf"), 2);
        byte[] seal = { 1, 2, 3, 4 };
        // The asserts below show which arguments reach the intent: the path as a file URI, doc-7
        // as docId, 340 as docY, 2 as page, the upload URL, the login name, and the seal decoded
        // from Base64.
        remote.OpenPDFAppInterface(new OpenPDFSignAPPReq("contract.pdf", pdf.getPath(), "doc-7", 120, 340, 2, "1",
                "http://127.0.0.1/upload", "1", "operator", Base64.encodeToString(seal, Base64.DEFAULT)));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), started.getComponent().getClassName());
        // resolveActivity finds the viewer only if it is declared for this app, so the intent can
        // actually start it.
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));
        assertEquals("file://" + pdf.getPath(), started.getDataString());
        assertEquals("doc-7", started.getStringExtra("docId"));
        assertEquals(340, started.getIntExtra("docY", 0));
        assertEquals(2, started.getIntExtra("page", 0));
        assertTrue(started.getBooleanExtra("isPassSignLocation", false));
        assertEquals("http://127.0.0.1/upload", started.getStringExtra("upLoadFileUrl"));
        assertEquals("operator", started.getStringExtra("loginname"));
        // The seal went over as Base64 text and arrives as its four raw bytes.
        assertEquals(4, started.getByteArrayExtra("Bitmap").length);
    }

    @Test
    public void menuFlagsSetByTheClientApplyToTheViewerItOpens() throws Exception {
        MenuAPPSetReq menu = new MenuAPPSetReq();
        menu.setIsShowWriteSign(0);
        menu.setIsClose(2);
        // The service keeps these flags between calls and applies them to the next viewer it
        // opens: 0 for the sign button and 2 for close hide both.
        assertTrue(remote.MenuSetInterface(menu));

        File pdf = ViewerActivityTest.makePdf(tmp.newFile("m.pdf"), 1);
        remote.OpenPDFAppInterface(new OpenPDFSignAPPReq("m.pdf", pdf.getPath(), "d", 0, 0, 1, "2", null, "1", "op", null));
        Activity viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        assertNull(ViewerActivityTest.button(viewer, "签名"));
        assertNull(ViewerActivityTest.button(viewer, "关闭"));
    }

    /** The client opens a PDF, the user signs it in the viewer, the client asks for the signed file. */
    @Test
    public void gainDataReturnsTheSignedPdfsPathAndStatus() throws Exception {
        // Before any PDF has been opened, gain-data returns no path.
        assertNull(remote.OpenPDFGainDataAppInterface(new OpenPDFSignAPPReq()).getPdfFilePath());
        File pdf = ViewerActivityTest.makePdf(tmp.newFile("contract.pdf"), 2);
        remote.OpenPDFAppInterface(new OpenPDFSignAPPReq("contract.pdf", pdf.getPath(), "doc-7", 320, 420, 1, "1",
                null, "1", "operator", null));
        Activity viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ViewerActivityTest.button(viewer, "签名").performClick();
        // Lets the signing pad be added before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // find collects every OverlayInputView under the decor view; the first one is the pad.
        View pad = ViewerActivityTest.find(viewer.getWindow().getDecorView(), OverlayInputView.class,
                new ArrayList<OverlayInputView>()).get(0);
        long t = SystemClock.uptimeMillis();
        // One press at (20, 20) and a release at (100, 60) are the whole stroke drawn on the pad.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 60, 0));
        // Confirming makes the service hold the signed file, whose path and status gain-data then
        // return.
        ViewerActivityTest.button(viewer, "确定").performClick();

        try {
            GoBackBussAPPRes res = remote.OpenPDFGainDataAppInterface(new OpenPDFSignAPPReq());
            assertEquals("1", res.getStatus());
            try (PDDocument signed = Loader.loadPDF(new File(res.getPdfFilePath()))) {
                // The signed file keeps both pages of the source.
                assertEquals(2, signed.getNumberOfPages());
                BufferedImage page = new PDFRenderer(signed).renderImage(0);
                assertEquals(0x000000, page.getRGB(100, 100) & 0xffffff); // the page's own content
                // A point away from both the content and the signature stays white.
                assertEquals(0xffffff, page.getRGB(600, 780) & 0xffffff);
                int ink = 0; // the signature's strokes within its place: 1/3 of the page wide at (320, 420)
                // The scan spans 204 pixels across from x=320, a third of a 612-wide page at
                // renderImage's default scale of one pixel per point, and from y=420 down to 792,
                // counting pure black pixels.
                for (int x = 320; x < 320 + 204; x++) {
                    for (int y = 420; y < 792; y++) {
                        ink += (page.getRGB(x, y) & 0xffffff) == 0 ? 1 : 0;
                    }
                }
                assertTrue(ink > 0);
                assertEquals(0xffffff, page.getRGB(515, 540) & 0xffffff); // the page shows through around them
            }
        } finally {
            // fileHash is static, so the signed entry would carry into later tests; finally clears
            // it even when an assertion fails.
            OpenAPPService.fileHash.clear();
        }
    }

    @Test
    public void webSigningStartsTheWebSignScreenWithEveryFieldInPlace() throws Exception {
        // Each field of the web request comes out as its own named extra, and the Base64 text as
        // two raw bytes.
        remote.OpenWEBAppInterface(new OpenWEBSignAPPReq("http://127.0.0.1/buss", "http://127.0.0.1/save", "original text",
                "biz-9", Base64.encodeToString(new byte[] { 9, 9 }, Base64.DEFAULT), "title-3", 15, 25, "2", "operator"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.azt.webview.activity.WebSignActivity", started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/buss", started.getStringExtra("BussUrl"));
        assertEquals("http://127.0.0.1/save", started.getStringExtra("SaveDataUrl"));
        assertEquals("original text", started.getStringExtra("StrContent"));
        assertEquals("biz-9", started.getStringExtra("BusinessId"));
        assertEquals("title-3", started.getStringExtra("TitleId"));
        assertEquals(2, started.getByteArrayExtra("Bitmap").length);
        // Of the two coordinates 15 and 25, the test checks that 25 arrives as Y.
        assertEquals(25, started.getIntExtra("Y", 0));
    }

    @Test
    public void manageScreensOpenByNumberAndOthersAreIgnored() throws Exception {
        String[] screens = { "org.melrodex.user.activity.UserManageActivity",
                "org.melrodex.userService.activity.ServiceManageActivity",
                "org.melrodex.userTool.activity.ManageToolActivity" };
        // Numbers 1 to 3 open the three screens in the order of the array, indexed by i - 1.
        for (int i = 1; i <= 3; i++) {
            remote.OpenPDFManageInterface(i);
            assertEquals(screens[i - 1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Any other number, here 4, starts nothing, so no intent is queued.
        remote.OpenPDFManageInterface(4);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
