/*
 * Hosts a CaptureImageFragment that takes one picture in the mode given by the capture_mode extra,
 * and hands the result to the shared DetectionAuthentic instance. onCreate sets package names for
 * both SDKs before super.onCreate, inflates the layout, gets the shared instance, then reuses a
 * fragment found by its tag or adds a new one. The fragment reports through OnImageCaptured, which
 * forwards the image and bounding box and closes the screen. The back button reports a cancel with
 * code 2000 instead, and either path makes DetectionAuthentic drop its shared reference.
 */
package com.allevex.faceid5sdk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenronix.gx.ui.R;
import com.oliveapp.face.livenessdetectionviewsdk.imagecapturer.CaptureImageFragment;
import com.oliveapp.face.livenessdetectionviewsdk.imagecapturer.OnImageCapturedEventListener;
import com.oliveapp.face.livenessdetectorsdk.datatype.AccessInfo;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;
import com.oliveapp.face.livenessdetectorsdk.utilities.utils.PackageNameManager;

public class ImageCaptureActivity extends Activity implements OnImageCapturedEventListener {

    private static String logTag = ImageCaptureActivity.class.getSimpleName();
    private DetectionAuthentic detectionAuthentic;

    @Override
    public void OnImageCaptured(byte[] pictureData, DetectedRect boundingBox) {

        // Forwarded before finish so the listener gets the data while this activity still exists.
        detectionAuthentic.onIdImageCaptured(pictureData,boundingBox);
        this.finish();

    }

    @Override
    public void onBackPressed() {

        detectionAuthentic.onSDKUsingFail("操作取消","2000");
        ImageCaptureActivity.this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 初始化PackageNameManager
        if (!PackageNameManager.isPackageNameSet())
            PackageNameManager.setPackageName(getPackageName());
        // The camera SDK gets the detector SDK's package name, which the line above sets from this
        // app only if it was unset.
        com.oliveapp.camerasdk.utils.PackageNameManager
                .setPackageName(PackageNameManager.getPackageName());

        // 如果提供部分界面, 可以在这里替换对应的layout中的资源.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_image_capture);

        // With a null listener, an existing instance keeps its first listener; a new one is
        // created without a listener.
        detectionAuthentic = DetectionAuthentic.getInstance(this,null);

        // 获取CaptureImageFragment，如果没有则新建
        FragmentManager fragmentManager = this.getFragmentManager();
        CaptureImageFragment captureImageFragment = (CaptureImageFragment) fragmentManager.findFragmentByTag(CaptureImageFragment.TAG);
        // A fragment restored by the FragmentManager after recreation keeps its tag, so a new one
        // is added only when none exists, avoiding a duplicate.
        if (captureImageFragment == null) {
            Intent intent = this.getIntent();
            Bundle bundle = intent.getExtras();
            int captureMode = bundle.getInt("capture_mode", 0);
            captureImageFragment = CaptureImageFragment.newInstance(AccessInfo.getInstance(), captureMode);

            // 将CaptureImageFragment通过Fragment Transaction添加
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(2131427398, captureImageFragment, CaptureImageFragment.TAG);
            fragmentTransaction.commit();
        } else {
            if (captureImageFragment.isAdded())
                Log.i(logTag, "user image register fragment already attached");
        }

        // Runs on both branches so a reused fragment is also wired to this activity instance.
        captureImageFragment.setArgs(this, this);

    }
}
