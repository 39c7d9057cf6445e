/* Stand-in for the liveness engine's face description (outside code): where the face is and how good a shot it is (0..1). */
package com.megvii.livenessdetection.bean;

import android.graphics.Rect;

public class FaceInfo {
    public final Rect position;
    public final float smoothQuality;

    public FaceInfo(Rect position, float smoothQuality) {
        this.position = position;
        this.smoothQuality = smoothQuality;
    }
}
