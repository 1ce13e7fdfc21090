/*
 * Runs a full-screen back camera preview with a zoom slider and reads one QR text from it. The
 * surface callbacks open and release the camera, and each preview frame is requested only after
 * the previous one is decoded. A frame's grey bitmap is decoded on a background HandlerThread, and
 * the result comes back on the UI thread. If nothing is found, the next frame is requested; the
 * first text found finishes the screen with RESULT_OK. Pinch steps and slider moves both write the
 * camera zoom, and a pinch also moves the slider.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.alritec.commonlib.utils.DisplayUtils;
import com.zbar.lib.QrCodeUtils.WeChatQRCodeDetector;

import java.io.IOException;
import java.util.List;

/**
 * QR scanner: back camera preview with pinch and slider zoom; preview frames are decoded one at a time
 * and the first text found is returned as extra "result" with RESULT_OK.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Open only between surfaceCreated and releaseCamera and null otherwise, so every user checks
     * it first; it is read only on the UI thread.
     */
    private Camera camera;
    private ZoomProgressBar zoomProgressBar;
    /**
     * The decode thread and its handler are made in onCreate, before any frame can arrive, and the
     * thread is quit in onDestroy.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Set by the first result, so a late second result cannot set the result or call finish again.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(this);
        ZoomCameraPreview preview = new ZoomCameraPreview(this);
        preview.getHolder().addCallback(this);
        preview.setCameraGestureZoomListener(zoomIn -> zoomStep(zoomIn));
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        zoomProgressBar = new ZoomProgressBar(this);
        zoomProgressBar.setProgressListener(progress -> zoomTo(progress));
        // The slider is two thirds of the screen width (720 px on a 1080 px screen), 40 dp high
        // and 60 dp above the bottom edge.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 2 / 3, DisplayUtils.dip2px(this, 40),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        barParams.bottomMargin = DisplayUtils.dip2px(this, 60);
        root.addView(zoomProgressBar, barParams);
        setContentView(root);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        decodeThread.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(displayOrientation());
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Requests a single frame; later frames are requested only after one decodes with no
            // text.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The null check makes a second call, such as surfaceDestroyed followed by onDestroy,
            // do nothing; clearing camera also stops later zoom and frame requests.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Example: sensor orientation 90 at ROTATION_90 gives (90 - 90 + 360) % 360 = 0, and at
        // ROTATION_0 it gives 90.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * An NV21 frame: its Y plane is turned into a grey bitmap and handed to the detector off the UI thread;
     * no text asks for the next frame.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(() -> {
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                // Only the first width*height bytes, the Y plane, are read; the mask keeps 0..255,
                // so byte -1 becomes 255, an opaque white pixel 0xFFFFFFFF.
                int y = data[i] & 0xFF;
                pixels[i] = 0xFF000000 | (y << 16) | (y << 8) | y;
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            List<String> texts = WeChatQRCodeDetector.detectAndDecode(bitmap);
            bitmap.recycle();
            runOnUiThread(() -> {
                // On the UI thread the camera may already be released, which is why another frame
                // is requested only while it is non-null.
                if (!texts.isEmpty()) {
                    onResult(texts.get(0));
                } else if (camera != null) {
                    camera.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    private void onResult(String text) {
        if (finished) {
            return;
        }
        finished = true;
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    /**
     * One pinch step is a twentieth of the zoom range.
     */
    private void zoomStep(boolean zoomIn) {
        if (camera == null || !camera.getParameters().isZoomSupported()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        int max = parameters.getMaxZoom();
        // Example: max 60 gives step 3, and 58 + 3 is clamped to 60, shown as 100 on the slider;
        // max 10 would give step 0, so it is raised to 1.
        int step = Math.max(1, max / 20);
        int zoom = Math.max(0, Math.min(max, parameters.getZoom() + (zoomIn ? step : -step)));
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
        zoomProgressBar.inputProgress(zoom * 100f / max);
    }

    private void zoomTo(float progress) {
        if (camera == null || !camera.getParameters().isZoomSupported()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Example: progress 37.5 with max zoom 60 sets round(22.5) = 23.
        float clamped = Math.max(0, Math.min(100, progress));
        parameters.setZoom(Math.round(parameters.getMaxZoom() * clamped / 100));
        camera.setParameters(parameters);
    }
}
