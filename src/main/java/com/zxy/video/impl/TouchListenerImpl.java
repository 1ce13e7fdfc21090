package com.zxy.video.impl;

/**
 * Gestures recognised over the video controls (see TouchViews). Every scroll call is one step.
 */
public interface TouchListenerImpl {
    /**
     * Vertical step on the right half; up is true when the finger moves up.
     */
    void rightVerticalScroll(boolean up);

    /**
     * Vertical step on the left half; up is true when the finger moves up.
     */
    void leftVerticalScroll(boolean up);

    /**
     * Horizontal step; left is true for a step towards the left (backwards).
     */
    void horizontalScroll(boolean left);

    /**
     * Finger lifted after horizontal steps; commit is false when the drag ended back at its start.
     */
    void horizontalScrolled(boolean commit);

    /**
     * The horizontal drag came back to its start, so lifting now cancels it.
     */
    void horizontalScrollQuit();

    void rightLongPress();

    void leftLongPress();

    /**
     * Pinch; zoomIn is true when the fingers spread apart.
     */
    void zoomScreen(boolean zoomIn);

    void doubleTap();

    /**
     * First finger down.
     */
    void gestureStart();

    /**
     * Last finger up, or the gesture was cancelled.
     */
    void gestureEnd();
}
