/*
 * Stand-in for the face SDK's camera view (outside code): shows the camera's preview while it is on
 * screen and hands each preview frame to its listener.
 */
package com.oliveapp.camerasdk;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Opens the first back camera while attached to a window and releases it on detach, passing each
 * preview frame, tagged with camera 0's mounting rotation, to the listener.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements Camera.PreviewCallback {

    public interface FrameListener {
        void onFrame(PreviewFrame frame);
    }

    private FrameListener listener;
    private Camera camera;
    private int rotation;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        rotation = info.orientation;
        camera.setPreviewCallback(this);
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (listener != null) {
            listener.onFrame(new PreviewFrame(data, size.width, size.height, rotation));
        }
    }
}
