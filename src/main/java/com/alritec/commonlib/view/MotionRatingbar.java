/*
 * Touch-driven star bar. While motion is on, it takes the gesture on press and, on release, turns
 * the lift point's share of the width into a score from 0 to max, then reports the rating to an
 * optional callback.
 */
package com.alritec.commonlib.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MotionRatingbar extends StaticRatingbar{
    private RatingBarChangeCallback ratingBarChangeCallback;
    private boolean motion = true;
    public MotionRatingbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatingBarChangeCallback(RatingBarChangeCallback ratingBarChangeCallback) {
        this.ratingBarChangeCallback = ratingBarChangeCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!motion){
            return super.onTouchEvent(event);
        }
        // Returning true on press is what makes the matching release event reach this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            return true;
        }else if (event.getAction() == MotionEvent.ACTION_UP){
            // Example: lifting at x=150 on a 300-pixel-wide view gives score 5, and setScore
            // clamps values outside 0..max.
            setScore((int) ((event.getX() / getWidth()) * max));
            if (ratingBarChangeCallback != null) {
                ratingBarChangeCallback.callback(getRating());
            }
        }
        return super.onTouchEvent(event);
    }

    public void setMotion(boolean motion) {
        this.motion = motion;
    }

    public interface RatingBarChangeCallback{
        void callback(float rating);
    }
}
