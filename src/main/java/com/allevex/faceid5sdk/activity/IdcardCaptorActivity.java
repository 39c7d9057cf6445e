package com.allevex.faceid5sdk.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.TextView;

import com.oliveapp.camerasdk.CameraPreview;
import com.oliveapp.camerasdk.PreviewFrame;
import com.oliveapp.face.idcardcaptorsdk.captor.CapturedIDCardImage;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;
import com.zenronix.gx.ui.R;

/**
 * Captures an ID card without a shutter: the first preview frame in which the engine finds the card
 * gives the card's cut-out (JPEG) to DetectionAuthentic's listener. Extras: "card_type"
 * (DetectionAuthentic.CARD_TYPE_*), passed on in the result, and "capture_mode", the side to show
 * (DetectionAuthentic.CAPTURE_MODE_IDCARD_FRONT / _BACK), which picks the tip.
 */
public class IdcardCaptorActivity extends Activity implements CameraPreview.FrameListener {

    private DetectionAuthentic detectionAuthentic;
    private int cardType;
    private boolean captured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_idcard_captor);
        cardType = getIntent().getIntExtra("card_type", DetectionAuthentic.CARD_TYPE_FRONT);
        int side = getIntent().getIntExtra("capture_mode", DetectionAuthentic.CAPTURE_MODE_IDCARD_FRONT);
        ((TextView) findViewById(R.id.idcard_tips)).setText(side == DetectionAuthentic.CAPTURE_MODE_IDCARD_BACK
                ? R.string.idcard_tips_back : R.string.idcard_tips_front);
        ((CameraPreview) findViewById(R.id.idcard_preview)).setFrameListener(this);
        detectionAuthentic = DetectionAuthentic.getInstance(this, null);
    }

    @Override
    public void onFrame(PreviewFrame frame) {
        DetectedRect card = captured ? null : frame.findObject();
        if (card == null) {
            return;
        }
        captured = true;
        byte[] image = frame.toJpeg(new Rect(card.x, card.y, card.x + card.width, card.y + card.height), 90);
        detectionAuthentic.onIDCardAutoCaptured(new CapturedIDCardImage(image, card, cardType));
        finish();
    }

    @Override
    public void onBackPressed() {
        detectionAuthentic.onSDKUsingFail("操作取消", "2000");
        finish();
    }
}
