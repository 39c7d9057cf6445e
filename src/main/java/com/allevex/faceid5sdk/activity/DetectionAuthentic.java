/*
 * Launches capture screens through Intents that carry card type and capture mode extras, and
 * relays their results to a ResultListener held by one shared instance. getInstance creates that
 * instance on the first call and keeps the listener passed then; later calls return it unchanged
 * and ignore their arguments. Each result or failure method forwards to the listener and then
 * clears the shared reference, so the next getInstance call builds a fresh instance.
 * ImageCaptureActivity, one of the screens started here, calls getInstance to report its result
 * back.
 */
package com.allevex.faceid5sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.allevex.faceid5sdk.listener.ResultListener;
import com.oliveapp.face.idcardcaptorsdk.captor.CapturedIDCardImage;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public class DetectionAuthentic {

    public static final int CAPTURE_MODE_IDCARD_FRONT = 0;  // 身份证正面
    public static final int CAPTURE_MODE_IDCARD_BACK = 1;   // 身份证反面
    public static final int CAPTURE_MODE_SELFIE = 2;        // 自拍照

    public static final int CARD_TYPE_FRONT = 0x0110;       // 券正面
    public static final int CARD_TYPE_BACK = 0x0111;        // 券反面

    /**
     * Set by getInstance and cleared by release after any callback.
     */
    private static DetectionAuthentic detectionAuthentic;
    private ResultListener listener;

    /**
     * The context argument is not stored; only the listener is kept.
     */
    public DetectionAuthentic(ResultListener listener, Context context) {
        this.listener = listener;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static DetectionAuthentic getInstance(Context context, ResultListener listener){

        if (detectionAuthentic == null)
            detectionAuthentic = new DetectionAuthentic(listener, context);

        return detectionAuthentic;
    }

    /**
     * Clears only the static reference; callers still holding this object can keep using it and
     * its listener.
     */
    private void release(){
        detectionAuthentic = null;
    }

    /**
     * 采集券正、反面
     */
    public void autenticateToCaptor(Context context, int idcardType, int side){

        Intent intent = new Intent(context, IdcardCaptorActivity.class);
        intent.putExtra("card_type", idcardType);
        intent.putExtra("capture_mode", side);
        context.startActivity(intent);
    }

    /**
     * 动作图片采集
     */
    public void autenticateToCaptureAction(Context context){

        context.startActivity(new Intent(context, LivenessDetectionActivity.class));
    }

    /**
     * 券正反面、自拍照图片采集
     */
    public void autenticateToCaptureIdCard(Context context, int mode){

        Intent intent = new Intent(context, ImageCaptureActivity.class);
        // ImageCaptureActivity reads this key with a default of 0, the same value as
        // CAPTURE_MODE_IDCARD_FRONT.
        intent.putExtra("capture_mode", mode);
        context.startActivity(intent);
    }

    /**
     * 动作采集
     * @param mPictureData
     */
    public void onActionImageCaptured(byte[] mPictureData){

        // The listener runs before release, so a getInstance call made inside the callback still
        // returns this instance.
        listener.onFaceImageCaptured(mPictureData);
        this.release();
    }

    /**
     * 券自动采集回调
     * @param image
     */
    public void onIDCardAutoCaptured(CapturedIDCardImage image){

        listener.onIDCardAutoCaptured(image);
        this.release();
    }

    /**
     * 券正反面、自拍照采集回调
     * @param imageData
     * @param rect
     */
    public void onIdImageCaptured(byte[] imageData, DetectedRect rect){

        listener.onIDCardImageCaptured(imageData,rect);
        this.release();
    }

    /**
     * 结束回调
     * @param message
     */
    public void onSDKUsingFail(String message, String errCode){

        listener.onSDKUsingFail(message, errCode);
        this.release();
    }

}
