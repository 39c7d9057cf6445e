/*
 * Stand-in for the face SDK's photo-capture screen (outside code): shows the camera and, on the first
 * frame in which its engine finds the card (modes 0, 1) or the face (mode 2), hands the frame (JPEG)
 * and that box to its listener.
 */
package com.oliveapp.face.livenessdetectionviewsdk.imagecapturer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oliveapp.camerasdk.CameraPreview;
import com.oliveapp.camerasdk.PreviewFrame;
import com.oliveapp.face.livenessdetectorsdk.datatype.AccessInfo;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

@SuppressWarnings("deprecation")
public class CaptureImageFragment extends Fragment implements CameraPreview.FrameListener {
    public static String TAG = CaptureImageFragment.class.getSimpleName();

    private OnImageCapturedEventListener listener;
    private boolean captured;

    public static CaptureImageFragment newInstance(AccessInfo accessInfo, int captureMode) {
        CaptureImageFragment fragment = new CaptureImageFragment();
        Bundle args = new Bundle();
        args.putInt("capture_mode", captureMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setArgs(Activity activity, OnImageCapturedEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CameraPreview preview = new CameraPreview(inflater.getContext());
        preview.setFrameListener(this);
        return preview;
    }

    @Override
    public void onFrame(PreviewFrame frame) {
        DetectedRect box = frame.findObject();
        if (box != null && !captured && listener != null) {
            captured = true;
            listener.OnImageCaptured(frame.toJpeg(null, 90), box);
        }
    }
}
