/*
 * Keeps the detection frame with the highest smoothed face quality seen so far and later encodes
 * it as a full image and a face crop. Callers feed frames to faceQuality, then call getBestImage,
 * then read dataFull and dataCrop. onDestory clears all four fields, so the next run starts again
 * from zero quality.
 */
package com.megvii.livenesslib.util;

import android.graphics.Rect;

import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.bean.FaceInfo;

public class FaceQualityUtil {


    public byte[] dataFull ;

    public byte[] dataCrop ;

    private float quality ;

    public  DetectionFrame mDetectionFrame;

    /**
     * 取图片的时候存储质量最高的帧
     */
    public void faceQuality(DetectionFrame detectionFrame) {


        if (detectionFrame == null) {
            return;
        }
        FaceInfo faceInfo = detectionFrame.getFaceInfo();
        if (faceInfo == null) {
            return;
        }

        // The <= means a later frame with equal quality replaces the earlier one, and because
        // quality starts at 0 the first frame with a non-negative smoothQuality is kept.
        if (quality <= faceInfo.smoothQuality) {
            quality = faceInfo.smoothQuality;
            mDetectionFrame = detectionFrame;
        }
    }

    /**
     * 取图
     */
    public void getBestImage(int rotation) {
            if (mDetectionFrame == null) {
                return;
            }

                Rect rect ;

            rect = new Rect();
                dataFull = mDetectionFrame.getImageData(rect, false, 75, rotation, false, false, 0);
                Rect cropRect = new Rect();
                dataCrop = mDetectionFrame.getImageData(cropRect, true, 75, rotation, false, false, 0);
    }

    public void onDestory() {
        dataFull = null ;
        dataCrop = null ;
        quality = 0 ;
        mDetectionFrame = null ;
    }

}
