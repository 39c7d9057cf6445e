/* Stand-in for the face SDK's capture callback (outside code). */
package com.oliveapp.face.livenessdetectionviewsdk.imagecapturer;

import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public interface OnImageCapturedEventListener {
    void OnImageCaptured(byte[] pictureData, DetectedRect boundingBox);
}
