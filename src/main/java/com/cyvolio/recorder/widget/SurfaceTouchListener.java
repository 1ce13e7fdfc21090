package com.cyvolio.recorder.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import kotlin.Lazy;

/**
 * Feeds the preview's touches to the pinch detector (built on first touch) and, when given, to a
 * gesture detector. Every touch is consumed.
 */
public class SurfaceTouchListener implements View.OnTouchListener {

    private final Lazy<ScaleGestureDetector> scaleDetector;
    private final GestureDetector gestureDetector;

    public SurfaceTouchListener(Lazy<ScaleGestureDetector> scaleDetector, GestureDetector gestureDetector) {
        this.scaleDetector = scaleDetector;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.getValue().onTouchEvent(event);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
