/*
 * Exercises ViewerActivity on PDFs built with PDFBox. The tests cover a preview that renders every
 * page and closes with no result, and a signing pad whose stroke comes back as image bytes with
 * the page and position the caller gave. They also cover clearing the pad and a file that is not a
 * PDF. makePdf, showDocument, find and button are shared helpers, and the pixel checks depend on
 * makePdf blackening only each page's upper-left quarter. Buttons are pressed by their text, so
 * the Chinese labels are part of what is checked.
 */
package org.melrodex.ui.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dratetro.handnote.OverlayInputView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pdfrender.ShadowPdfRenderer;

/**
 * Rendering goes through ShadowPdfRenderer and its page shadow, so pages yield bitmaps under
 * Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class })
public class ViewerActivityTest {

    // Each test's PDFs live in a fresh folder that JUnit deletes afterwards.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A PDF of the given pages, each black in its upper-left quarter and white elsewhere. */
    public static File makePdf(File file, int pages) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                // PDPage defaults to US Letter, 612 x 792 points.
                float w = page.getMediaBox().getWidth(), h = page.getMediaBox().getHeight();
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    // PDF space has its origin at the bottom left, so a rectangle starting at y =
                    // h / 2 with width w / 2 is the upper-left quarter. On Letter that is x 0 to
                    // 306 and y 396 to 792, and fill() paints it in the default black.
                    cs.addRect(0, h / 2, w / 2, h / 2);
                    cs.fill();
                }
            }
            // The content stream is closed by its try block before save, so the page content is
            // written out.
            doc.save(file);
        }
        return file;
    }

    /** The intent the order screens build in showDocument(path). */
    static Intent showDocument(File pdf, int isShowWriteSign) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ViewerActivity.class);
        intent.setDataAndType(Uri.parse("file://" + pdf.getPath()), "application/pdf");
        // In these tests 1 brings up the 签名 button and 2 leaves it out, as the preview test
        // asserts.
        intent.putExtra("isShowWriteSign", isShowWriteSign);
        intent.putExtra("isClose", 1);
        intent.putExtra("isShowMenu", 1);
        intent.putExtra("isTitleShow", true);
        return intent;
    }

    // Searches depth-first and adds each view before its children, so get(0) on the result is the
    // outermost match. The list passed in is filled and returned.
    public static <T extends View> List<T> find(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
        return found;
    }

    // Matches the exact text over the whole window and returns null when no button shows it, which
    // the preview test asserts for 签名.
    public static Button button(Activity activity, String text) {
        for (Button b : find(activity.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
            if (text.equals(b.getText().toString())) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void previewRendersEveryPageAndClosesWithoutResult() throws Exception {
        File pdf = makePdf(tmp.newFile("protocol.pdf"), 3);
        Activity viewer = Robolectric.buildActivity(ViewerActivity.class, showDocument(pdf, 2)).setup().get();

        // The first ScrollView holds the rendered pages, one ImageView each.
        ScrollView scroll = find(viewer.getWindow().getDecorView(), ScrollView.class, new ArrayList<ScrollView>()).get(0);
        List<ImageView> pages = find(scroll, ImageView.class, new ArrayList<ImageView>());
        assertEquals(3, pages.size());
        for (ImageView page : pages) {
            Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
            // Pixels at a quarter of width and height fall in the black quarter, and those at
            // three quarters fall in the white area, whatever scale the page is rendered at.
            assertEquals(Color.BLACK, bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4));
            assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4));
        }
        assertNull(button(viewer, "签名"));

        button(viewer, "关闭").performClick();
        assertTrue(viewer.isFinishing());
        // Closing sets no result, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
    }

    @Test
    public void signatureDrawnOnThePadIsReturnedWithItsPosition() throws Exception {
        Intent intent = showDocument(makePdf(tmp.newFile("sign.pdf"), 1), 1);
        // page, docX and docY go in as ints and are expected back as the floats page, zx and zy.
        intent.putExtra("page", 1);
        intent.putExtra("docX", 120);
        intent.putExtra("docY", 340);
        Activity viewer = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();

        button(viewer, "签名").performClick();
        // Idling the main looper runs what the click posted, so the pad is shown before the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        OverlayInputView pad = find(viewer.getWindow().getDecorView(), OverlayInputView.class,
                new ArrayList<OverlayInputView>()).get(0);
        // Visibility is checked on the pad's parent, the container that the click shows.
        assertEquals(View.VISIBLE, ((View) pad.getParent()).getVisibility());
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 60, 0));

        Bitmap sign = pad.saveBitmap();
        assertEquals(pad.getWidth(), sign.getWidth());
        // (40, 30) is the midpoint of the first segment and (100, 60) is the stroke's end point.
        // (20, 60) lies off the stroke and stays transparent, so the bitmap has no background
        // fill.
        assertEquals(Color.BLACK, sign.getPixel(40, 30));
        assertEquals(Color.BLACK, sign.getPixel(100, 60));
        assertEquals(Color.TRANSPARENT, sign.getPixel(20, 60));

        button(viewer, "确定").performClick();
        // 1 is the viewer's own result code, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(viewer).getResultCode());
        Intent result = shadowOf(viewer).getResultIntent();
        // The default of 0 makes a missing page extra fail the check.
        assertEquals(1f, result.getExtras().getFloat("page", 0), 0);
        assertEquals(120f, result.getExtras().getFloat("zx"), 0);
        assertEquals(340f, result.getExtras().getFloat("zy"), 0);
        // The signature comes back as non-empty bytes, not as a Bitmap.
        assertTrue(result.getExtras().getByteArray("sealImgData").length > 0);
    }

    @Test
    public void clearingThePadEmptiesTheSignature() throws Exception {
        Activity viewer = Robolectric.buildActivity(ViewerActivity.class,
                showDocument(makePdf(tmp.newFile("c.pdf"), 1), 1)).setup().get();
        button(viewer, "签名").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OverlayInputView pad = find(viewer.getWindow().getDecorView(), OverlayInputView.class,
                new ArrayList<OverlayInputView>()).get(0);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP alone draw the segment from (20,20) to (80,20). (50,20) lies on it, so
        // that pixel reads transparent only if clearing worked.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 20, 0));
        button(viewer, "清除").performClick();
        Bitmap sign = pad.saveBitmap();
        assertEquals(Color.TRANSPARENT, sign.getPixel(50, 20));
    }

    @Test
    public void aFileThatIsNotAPdfEndsTheViewer() throws Exception {
        File bad = tmp.newFile("bad.pdf");
        // The file holds the text TIMEOUT, the same string ConnectionService.getIntentFile returns
        // for an unserved path in SigningClientTest.
        java.nio.file.Files.write(bad.toPath(), "TIMEOUT".getBytes());
        Activity viewer = Robolectric.buildActivity(ViewerActivity.class, showDocument(bad, 2)).setup().get();
        // The viewer gives up during setup: it is already finishing, with no result and a toast
        // saying the file cannot be opened.
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
        assertEquals("无法打开文件", ShadowToast.getTextOfLatestToast());
    }
}
