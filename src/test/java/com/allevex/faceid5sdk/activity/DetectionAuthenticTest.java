/*
 * Drives DetectionAuthentic's three capture flows, selfie, ID card side and liveness, under
 * Robolectric with native graphics. Each test asks the singleton for a flow from a plain caller
 * activity, builds the activity it was sent to, feeds generated NV21 frames through the shadow
 * camera's preview callback, and reads what the listener recorded in heard. setUp registers a
 * camera and takes a fresh instance; endSession clears the static singleton so no session carries
 * into the next test. The liveness test also draws the cover view and checks the mask and the
 * position of the tips text in pixels.
 */
package com.allevex.faceid5sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevex.faceid5sdk.listener.ResultListener;
import com.megvii.livenesslib.view.CoverView;
import com.oliveapp.camerasdk.CameraPreview;
import com.oliveapp.face.idcardcaptorsdk.captor.CapturedIDCardImage;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;
import com.zenronix.gx.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** Each capture DetectionAuthentic starts, from the camera's frames to its listener; back cancels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("deprecation")
public class DetectionAuthenticTest {
    /**
     * Frame size in pixels; show sets the same preview size, so every frame has W * H * 3 / 2 =
     * 115200 bytes.
     */
    private static final int W = 320;
    private static final int H = 240;

    /** What the listener heard, one entry a call. */
    private final List<Object[]> heard = new ArrayList<>();
    /**
     * Each callback appends its tag followed by its arguments, so tests read heard.get(i)[0] to
     * see which callback came i-th.
     */
    private final ResultListener listener = new ResultListener() {
        public void onFaceImageCaptured(byte[] imageData) {
            heard.add(new Object[] {"face", imageData});
        }

        public void onIDCardAutoCaptured(CapturedIDCardImage image) {
            heard.add(new Object[] {"auto", image});
        }

        public void onIDCardImageCaptured(byte[] imageData, DetectedRect rect) {
            heard.add(new Object[] {"photo", imageData, rect});
        }

        public void onSDKUsingFail(String message, String errCode) {
            heard.add(new Object[] {"fail", message, errCode});
        }
    };
    private Activity caller;
    private DetectionAuthentic detection;

    @Before
    public void setUp() {
        // Camera 0 is registered with ShadowCamera before each test, so the capture screens have a
        // camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        detection = DetectionAuthentic.getInstance(caller, listener);
    }

    /** A test that failed midway leaves its session open: the next one starts its own. */
    @After
    public void endSession() {
        // The string must match the static field's name in DetectionAuthentic, or setStaticField
        // fails.
        ReflectionHelpers.setStaticField(DetectionAuthentic.class, "detectionAuthentic", null);
    }

    /** The capture screen the caller was sent to, running. */
    @SuppressWarnings("unchecked")
    private Activity started() throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // launches in order; with none left, getComponent fails.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs whatever the screen has posted to the main looper, so the screen is ready before
        // any frame is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** An NV21 frame, dark, with a bright box (x, y, width, height) when one is given. */
    private static byte[] frame(int... box) {
        // NV21 stores W * H luma bytes and then W * H / 2 chroma bytes; all start at 128, and only
        // the luma rows are then overwritten.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // A box exists only when exactly four numbers are given: frame(110, 60, 100, 120)
                // brightens x 110 to 209 and y 60 to 179, and frame() stays uniformly dark.
                boolean in = box.length == 4 && x >= box[0] && y >= box[1] && x < box[0] + box[2] && y < box[1] + box[3];
                nv21[y * W + x] = (byte) (in ? 220 : 30);
            }
        }
        return nv21;
    }

    /** Shows a frame to the camera behind this preview. */
    private static void show(CameraPreview preview, byte[] frame) {
        // Reads the preview's private camera field and sets the preview size before the callback,
        // so whatever receives the frame sees W x H.
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(W, H);
        camera.setParameters(p);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static void assertJpegOfSize(byte[] jpeg, int width, int height) {
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(width + "x" + height, b.getWidth() + "x" + b.getHeight());
    }

    private static void assertBox(DetectedRect r, int x, int y, int width, int height) {
        assertEquals(Arrays.asList(x, y, width, height), Arrays.asList(r.x, r.y, r.width, r.height));
    }

    @Test
    public void selfieIsTakenFromTheFirstFrameShowingAFace() throws Exception {
        detection.autenticateToCaptureIdCard(caller, DetectionAuthentic.CAPTURE_MODE_SELFIE);
        Activity screen = started();
        CameraPreview preview = (CameraPreview) ((ViewGroup) screen.findViewById(0x7f0b0046)).getChildAt(0);

        // A frame with no bright box produces no callback.
        show(preview, frame());
        assertTrue(heard.isEmpty());
        show(preview, frame(110, 60, 100, 120));

        assertEquals("photo", heard.get(0)[0]);
        // The selfie is the whole 320 x 240 frame, and the reported rectangle is the bright box.
        assertJpegOfSize((byte[]) heard.get(0)[1], W, H);
        assertBox((DetectedRect) heard.get(0)[2], 110, 60, 100, 120);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void idCardIsCapturedOnItsOwnAndCutOut() throws Exception {
        detection.autenticateToCaptor(caller, DetectionAuthentic.CARD_TYPE_BACK, DetectionAuthentic.CAPTURE_MODE_IDCARD_BACK);
        Activity screen = started();
        assertEquals(screen.getString(R.string.idcard_tips_back), ((TextView) screen.findViewById(R.id.idcard_tips)).getText());

        // For the card, the JPEG is cut to the box, 200 x 126, and the box is also returned as
        // cardRect.
        show(screen.findViewById(R.id.idcard_preview), frame(40, 50, 200, 126));

        CapturedIDCardImage card = (CapturedIDCardImage) heard.get(0)[1];
        assertEquals(DetectionAuthentic.CARD_TYPE_BACK, card.cardType);
        assertBox(card.cardRect, 40, 50, 200, 126);
        assertJpegOfSize(card.imageData, 200, 126);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void livenessGivesTheBestFaceOnceTheHeadTurnsAndTheMaskShowsTheTips() throws Exception {
        detection.autenticateToCaptureAction(caller);
        Activity screen = started();
        CameraPreview preview = screen.findViewById(R.id.liveness_preview);
        CoverView cover = screen.findViewById(R.id.liveness_cover);

        show(preview, frame(130, 90, 60, 60));   // the face is found: now turn the head
        show(preview, frame(110, 60, 100, 110)); // nearer: the best frame
        show(preview, frame(135, 95, 50, 50));   // farther, not yet turned
        // Nothing is reported until the head has turned.
        assertTrue(heard.isEmpty());

        Bitmap drawn = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(drawn));
        // The corner pixel is opaque white, while the point at half the width and 0.37 of the
        // height is fully transparent, where the preview shows through.
        assertEquals(Color.WHITE, drawn.getPixel(2, 2));
        assertEquals(0, Color.alpha(drawn.getPixel(cover.getWidth() / 2, (int) (0.37f * cover.getHeight()))));
        // the tips' box: 28 dp high, 10 dp above getImageY(); the text stands in its middle
        float dp = screen.getResources().getDisplayMetrics().density;
        // At density 3 the box bottom is 30 px above getImageY(); the text's middle should be 14
        // dp, or 42 px, above that, within 3 dp, or 9 px.
        int boxBottom = (int) (cover.getImageY() - 10 * dp);
        // The search band runs from 40 dp above the box bottom down to getImageY().
        int[] text = textRows(drawn, (int) (boxBottom - 40 * dp), (int) cover.getImageY());
        assertTrue("the tips are drawn below the circle", text[0] >= 0);
        assertEquals(boxBottom - 14 * dp, (text[0] + text[1]) / 2f, 3 * dp);

        show(preview, frame(150, 90, 60, 60));   // turned by a third of the face's width
        assertEquals("face", heard.get(0)[0]);
        // The face image is 100 x 110, the box from the nearer frame, not from the last frame
        // shown.
        assertJpegOfSize((byte[]) heard.get(0)[1], 100, 110);
        assertTrue(screen.isFinishing());
    }

    /**
     * The rows of the tips text (dark grey pixels) in the band between top and bottom, as
     * [first, last]; [-1, -1] when none.
     */
    private static int[] textRows(Bitmap b, int top, int bottom) {
        // rows[0] is set once, at the first matching row, and rows[1] moves to each later matching
        // row.
        int[] rows = {-1, -1};
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // The test counts an opaque pixel as text when red is below 200 and equals blue,
                // with green ignored; the scan of a row stops at its first such pixel.
                if (Color.alpha(c) == 255 && Color.red(c) < 200 && Color.red(c) == Color.blue(c)) {
                    rows[0] = rows[0] < 0 ? y : rows[0];
                    rows[1] = y;
                    break;
                }
            }
        }
        return rows;
    }

    @Test
    public void backCancelsEachCapture() throws Exception {
        // Three flows are started back to back before any screen runs, so three intents wait in
        // order for started().
        detection.autenticateToCaptureIdCard(caller, DetectionAuthentic.CAPTURE_MODE_IDCARD_FRONT);
        detection.autenticateToCaptor(caller, DetectionAuthentic.CARD_TYPE_FRONT, DetectionAuthentic.CAPTURE_MODE_IDCARD_FRONT);
        detection.autenticateToCaptureAction(caller);
        for (int i = 0; i < 3; i++) {
            DetectionAuthentic.getInstance(caller, listener); // each outcome ends a session: the next starts
            Activity screen = started();
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            // Entries accumulate, so the i-th cancel is at index i, each carrying the cancel
            // message and code 2000.
            assertEquals(Arrays.asList("fail", "操作取消", "2000"), Arrays.asList(heard.get(i)));
        }
    }
}
