package com.allevex.faceid5sdk.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.megvii.livenesslib.util.FaceQualityUtil;
import com.megvii.livenesslib.view.CoverView;
import com.oliveapp.camerasdk.CameraPreview;
import com.oliveapp.camerasdk.PreviewFrame;
import com.zenronix.gx.ui.R;

/**
 * Action liveness: the user puts the face in the circle, then turns the head. The action is done once
 * the face has moved sideways by a quarter of its width from where it was first seen; the best face
 * seen until then (cut out, JPEG) goes to DetectionAuthentic's listener.
 */
public class LivenessDetectionActivity extends Activity implements CameraPreview.FrameListener {

    private final FaceQualityUtil faceQuality = new FaceQualityUtil();
    private DetectionAuthentic detectionAuthentic;
    private CoverView cover;
    private Rect firstFace;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_liveness);
        cover = (CoverView) findViewById(R.id.liveness_cover);
        cover.setMode(CoverView.MODE_ACTION);
        cover.setTips(getString(R.string.liveness_tips_face));
        ((CameraPreview) findViewById(R.id.liveness_preview)).setFrameListener(this);
        detectionAuthentic = DetectionAuthentic.getInstance(this, null);
    }

    @Override
    public void onFrame(PreviewFrame frame) {
        if (done) {
            return;
        }
        DetectionFrame detection = new DetectionFrame(frame);
        FaceInfo face = detection.getFaceInfo();
        if (face == null) {
            cover.setTips(getString(R.string.liveness_tips_face));
            return;
        }
        faceQuality.faceQuality(detection);
        if (firstFace == null) {
            firstFace = face.position;
            cover.setTips(getString(R.string.liveness_tips_action));
        } else if (Math.abs(face.position.centerX() - firstFace.centerX()) * 4 >= firstFace.width()) {
            done = true;
            faceQuality.getBestImage(frame.rotation);
            detectionAuthentic.onActionImageCaptured(faceQuality.dataCrop);
            faceQuality.onDestory();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        detectionAuthentic.onSDKUsingFail("操作取消", "2000");
        finish();
    }
}
