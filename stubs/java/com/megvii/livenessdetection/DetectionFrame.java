/*
 * Stand-in for the liveness engine's detected frame (outside code with native models): the camera's
 * frame with the face the engine finds in it; its quality is the share of the frame the face fills.
 */
package com.megvii.livenessdetection;

import android.graphics.Rect;

import com.megvii.livenessdetection.bean.FaceInfo;
import com.oliveapp.camerasdk.PreviewFrame;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public class DetectionFrame {
    private final PreviewFrame frame;
    private final FaceInfo faceInfo;

    public DetectionFrame(PreviewFrame frame) {
        this.frame = frame;
        DetectedRect box = frame.findObject();
        faceInfo = box == null ? null : new FaceInfo(new Rect(box.x, box.y, box.x + box.width, box.y + box.height),
                (float) box.width * box.height / (frame.width * frame.height));
    }

    /** The face, or null when the frame shows none. */
    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    /**
     * The frame (crop false) or the face alone (crop true) as a JPEG of the given quality, turned by
     * rotation degrees; the face's box goes into faceRect. The last three arguments are not used.
     */
    public byte[] getImageData(Rect faceRect, boolean crop, int quality, int rotation, boolean mirror, boolean flip, int margin) {
        if (faceInfo != null) {
            faceRect.set(faceInfo.position);
        }
        PreviewFrame turned = new PreviewFrame(frame.data, frame.width, frame.height, rotation);
        return turned.toJpeg(crop && faceInfo != null ? faceInfo.position : null, quality);
    }
}
