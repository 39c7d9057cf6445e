/*
 * Checks that MipcaActivityCapture decodes a QR code from camera preview frames and returns its
 * text. The test grants CAMERA, starts the screen, reads its private camera field by reflection
 * and sets a 320 x 240 preview size. It then pushes frames through the shadow's preview callback.
 * A blank frame must leave the screen scanning; a frame carrying a QR code must finish it with
 * RESULT_OK and the text under the "result" extra. frame() builds those frames to match the
 * preview size.
 */
package com.example.z_example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The QR scan screen the message, personal-centre, pay and change pages start returns the code's text. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MipcaActivityCaptureTest {
    /** An NV21 frame of the preview size set below (320 x 240) showing the picture (black on white), centred. */
    private static byte[] frame(BitMatrix picture) {
        // NV21 is a full luma plane followed by chroma at half that size: 320 * 240 * 3 / 2 =
        // 115200 bytes. Only the luma plane is filled; the chroma bytes stay 0.
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                // Centring offsets: for the 200-pixel code, px = x - 60 and py = y - 20, so the
                // code spans x 60..259 and y 20..219; everything outside is white.
                int px = x - (320 - picture.getWidth()) / 2;
                int py = y - (240 - picture.getHeight()) / 2;
                boolean black = px >= 0 && py >= 0 && px < picture.getWidth() && py < picture.getHeight()
                        && picture.get(px, py);
                // Luma 16 is black and 235 white in the video range.
                nv21[y * 320 + x] = (byte) (black ? 16 : 235);
            }
        }
        return nv21;
    }

    private static Activity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class);
        return Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
    }

    @Test
    public void scannedCodeIsReturned() throws Exception {
        Activity activity = start();
        // camera is private, so it is read by reflection; the preview size must be set before any
        // frame is sent, since frame() assumes 320 x 240.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(320, 240);
        camera.setParameters(p);
        // BitMatrix(1) is a single unset module, so the whole frame is white.
        shadowOf(camera).invokePreviewCallback(frame(new BitMatrix(1)));
        assertFalse("a frame without a code keeps scanning", activity.isFinishing());

        // A 200 x 200 code fits inside the 320 x 240 frame with a margin on every side.
        BitMatrix code = new QRCodeWriter().encode("YUN:login:7f3a9c", BarcodeFormat.QR_CODE, 200, 200);
        shadowOf(camera).invokePreviewCallback(frame(code));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("YUN:login:7f3a9c", shadowOf(activity).getResultIntent().getExtras().getString("result"));
    }
}
