package com.zxy.video.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.zxy.video.impl.TouchListenerImpl;

/**
 * Root of the controller layout. Turns touches that no child takes into TouchListenerImpl calls:
 * the first scroll direction fixes the gesture (vertical on the left or right half, or horizontal)
 * and every further step of finger travel is one call; long press, double tap and pinch are
 * reported once. It consumes the whole touch sequence, so an OnTouchListener set on it also
 * sees the finger go up.
 */
public class TouchViews extends RelativeLayout {
    private static final int NONE = 0;
    private static final int LEFT_VERTICAL = 1;
    private static final int RIGHT_VERTICAL = 2;
    private static final int HORIZONTAL = 3;
    private static final int ZOOM = 4;

    private TouchListenerImpl listener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * Finger travel per horizontal step (2 s of seeking) and per vertical step, in px.
     */
    private float horizontalStep;
    private float verticalStep;

    private int mode = NONE;
    private float originX;
    private float originY;
    /**
     * Steps already reported since the gesture was fixed; negative is left or down.
     */
    private int steps;
    private float zoomStartSpan;
    private boolean zoomReported;

    public TouchViews(Context context) {
        this(context, null);
    }

    public TouchViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalStep = 10 * density;
        verticalStep = 2 * density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mode == ZOOM || e2.getPointerCount() > 1) {
                    return false;
                }
                if (mode == NONE) {
                    if (Math.abs(e2.getX() - originX) > Math.abs(e2.getY() - originY)) {
                        mode = HORIZONTAL;
                    } else {
                        mode = originX > getWidth() / 2f ? RIGHT_VERTICAL : LEFT_VERTICAL;
                    }
                    originX = e2.getX();
                    originY = e2.getY();
                    steps = 0;
                }
                if (mode == HORIZONTAL) {
                    horizontalTo((int) ((e2.getX() - originX) / horizontalStep));
                } else {
                    verticalTo((int) ((originY - e2.getY()) / verticalStep));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mode != NONE) {
                    return;
                }
                if (e.getX() > getWidth() / 2f) {
                    listener.rightLongPress();
                } else {
                    listener.leftLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.doubleTap();
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mode = ZOOM;
                zoomStartSpan = detector.getCurrentSpan();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // One call per pinch, once the span has grown or shrunk by a fifth.
                float ratio = detector.getCurrentSpan() / zoomStartSpan;
                if (!zoomReported && (ratio > 1.2f || ratio < 0.8f)) {
                    zoomReported = true;
                    listener.zoomScreen(ratio > 1);
                }
                return false;
            }
        });
        // Double tap toggles playback, so double-tap-and-drag must not scale.
        scaleGestureDetector.setQuickScaleEnabled(false);
    }

    public void setListener(TouchListenerImpl listener) {
        this.listener = listener;
    }

    /**
     * Reports one horizontal step per step of travel. Coming back to the start shows the cancel
     * state.
     */
    private void horizontalTo(int target) {
        if (target == steps) {
            return;
        }
        while (steps > target) {
            listener.horizontalScroll(true);
            steps--;
        }
        while (steps < target) {
            listener.horizontalScroll(false);
            steps++;
        }
        if (steps == 0) {
            listener.horizontalScrollQuit();
        }
    }

    private void verticalTo(int target) {
        while (steps != target) {
            boolean up = target > steps;
            if (mode == RIGHT_VERTICAL) {
                listener.rightVerticalScroll(up);
            } else {
                listener.leftVerticalScroll(up);
            }
            steps += up ? 1 : -1;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mode = NONE;
            originX = event.getX();
            originY = event.getY();
            steps = 0;
            zoomReported = false;
            listener.gestureStart();
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mode == HORIZONTAL) {
                listener.horizontalScrolled(action == MotionEvent.ACTION_UP && steps != 0);
            }
            mode = NONE;
            listener.gestureEnd();
        }
        return true;
    }
}
