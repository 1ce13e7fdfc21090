package com.cyvolio.recorder.controller;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.alritec.commonlib.utils.LogUtils;
import com.cyvolio.recorder.widget.CameraContentView;

import java.io.IOException;
import java.util.List;

import kotlin.Pair;

/**
 * Opens one camera (android.hardware.Camera) at a time, shows its preview on the content view's
 * surface, zooms it and lends it to the MediaRecorder.
 */
public class CameraOneController {

    /**
     * Longest video side chosen.
     */
    private static final int MAX_VIDEO_WIDTH = 1280;

    private final CameraContentView cameraContentView;
    private final DisplayMetrics displayMetrics;
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Index of the camera last opened, -1 before the first.
     */
    private int cameraIndex = -1;
    private int frontIndex;
    private int backIndex;
    private Pair<Integer, Integer> videoSize = new Pair<>(640, 480);

    public CameraOneController(CameraContentView cameraContentView, DisplayMetrics displayMetrics,
                               SurfaceHolder.Callback callback) {
        this.cameraContentView = cameraContentView;
        this.displayMetrics = displayMetrics;
        cameraContentView.getSurfaceview().getHolder().addCallback(callback);
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontIndex = i;
            } else {
                backIndex = i;
            }
        }
    }

    public int getFrontIndex() {
        return frontIndex;
    }

    public int getBackIndex() {
        return backIndex;
    }

    /**
     * Width and height of the video the current camera records (sensor orientation, landscape).
     */
    public Pair<Integer, Integer> getVideoSize() {
        return videoSize;
    }

    /**
     * Opens the camera with this index; the preview shows once the surface exists.
     */
    public void startPreview(int index) {
        releaseCamera();
        try {
            camera = Camera.open(index);
            cameraIndex = index;
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
            Camera.Size video = chooseSize(videoSizes != null ? videoSizes : parameters.getSupportedPreviewSizes(),
                    (float) Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels)
                            / Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels), MAX_VIDEO_WIDTH);
            videoSize = new Pair<>(video.width, video.height);
            Camera.Size preview = chooseSize(parameters.getSupportedPreviewSizes(), (float) video.width / video.height,
                    Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels));
            parameters.setPreviewSize(preview.width, preview.height);
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            parameters.setRecordingHint(true);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(displayOrientation(index));
            if (holder != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.d("camera " + index + " failed: " + e);
            releaseCamera();
        }
    }

    public void releaseCamera() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Zooms one step; returns the zoom ratio in hundredths (100 when the camera cannot zoom).
     */
    public int zoom(boolean zoomIn) {
        if (camera == null) {
            return 100;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return 100;
        }
        int zoom = Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + (zoomIn ? 1 : -1)));
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
        return parameters.getZoomRatios().get(zoom);
    }

    /**
     * The surface is ready: keeps its holder (with the callback on it) and shows the preview there,
     * reopening the last camera if it was released with the previous surface.
     */
    public void updateHolder(SurfaceHolder holder, SurfaceHolder.Callback callback) {
        this.holder = holder;
        holder.addCallback(callback);
        if (camera == null) {
            if (cameraIndex >= 0) {
                startPreview(cameraIndex);
            }
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtils.d("camera preview failed: " + e);
        }
    }

    /**
     * Lends the camera to the recorder before it is configured.
     */
    public void prepare(MediaRecorder recorder) {
        if (camera == null) {
            return;
        }
        camera.unlock();
        recorder.setCamera(camera);
    }

    /**
     * Takes the camera back after the recorder was released.
     */
    public void release(MediaRecorder recorder) {
        if (camera == null) {
            return;
        }
        camera.lock();
    }

    /**
     * The largest size no wider than maxWidth whose ratio is nearest to ratio (long side / short
     * side).
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, float ratio, int maxWidth) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width > maxWidth) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - ratio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : sizes.get(sizes.size() - 1);
    }

    /**
     * Rotation that shows the camera image upright on the current display.
     */
    private int displayOrientation(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        WindowManager windowManager = (WindowManager) cameraContentView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int degrees;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
