package com.allevex.faceid5sdk.listener;

import com.oliveapp.face.idcardcaptorsdk.captor.CapturedIDCardImage;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

/** What a capture started through DetectionAuthentic gives its caller: one result or one failure. */
public interface ResultListener {
    /** The face photo (JPEG) of an action-liveness capture. */
    void onFaceImageCaptured(byte[] imageData);

    /** An ID card captured automatically. */
    void onIDCardAutoCaptured(CapturedIDCardImage image);

    /** An ID-card side or selfie photo (JPEG) with the card's or face's box in it. */
    void onIDCardImageCaptured(byte[] imageData, DetectedRect rect);

    /** The capture ended without a result ("2000": the user cancelled). */
    void onSDKUsingFail(String message, String errCode);
}
