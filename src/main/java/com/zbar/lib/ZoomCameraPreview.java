/*
 * Turns two-finger pinch movement on this camera preview surface into zoom-in or zoom-out
 * callbacks. On each move, onTouchEvent measures the spacing of the first two pointers and
 * compares it with the spacing kept from the previous move. It then tells the registered listener
 * which way the gap changed. The stored spacing is cleared when the gesture ends, so each new
 * pinch starts without firing.
 */
package com.zbar.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class ZoomCameraPreview extends SurfaceView {

    /**
     * Receives one call per move event whose spacing differs from the last one: true when the
     * fingers spread apart, false when they close.
     */
    interface CameraGestureZoomListener {
        void onProgress(boolean zoomIn);
    }

    /**
     * Spacing from the previous two-finger move; 0 means there is no reference yet, so the next
     * move only records its spacing.
     */
    private float lastDistance = 0;
    private CameraGestureZoomListener cameraGestureZoomListener;
    public ZoomCameraPreview(Context context) {
        super(context);
    }

    public ZoomCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                lastDistance=0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = getFingerSpacing(event);
                    // A spacing of 100 followed by 120 reports zoom in, while 120 followed by 120
                    // reports nothing.
                    if (lastDistance != 0) {
                        if (lastDistance < distance) {
                            if (cameraGestureZoomListener != null) {
                                cameraGestureZoomListener.onProgress(true);
                            }
                            Log.d("ZoomCameraPreview", "放大");
                        } else if (lastDistance > distance) {
                            Log.d("ZoomCameraPreview", "缩小");
                            if (cameraGestureZoomListener != null){
                                cameraGestureZoomListener.onProgress(false);
                            }
                        }
                    }
                    lastDistance = distance;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    /**
     * 取得两点间距离
     */
    private static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y );
    }

    public void setCameraGestureZoomListener(CameraGestureZoomListener cameraGestureZoomListener) {
        this.cameraGestureZoomListener = cameraGestureZoomListener;
    }
}
