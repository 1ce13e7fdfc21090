/*
 * Draws a translucent disc with a white centre and, once progress is above zero, a green arc that
 * starts at the top and runs clockwise. Touch phases go to the OnRecordListener from
 * dispatchTouchEvent before normal handling, so an OnTouchListener set on the view still gets
 * every event. scale() and revert() switch the drawn size between full and NORMAL_SCALE.
 */
package com.cyvolio.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The round record button: a ring that fills with the recording progress (0-100). It reports a
 * touch down, then (once that touch has been handled) the press, and the release to its listener,
 * whatever touch listener is set on it.
 */
public class RecorderButton extends View {

    public interface OnRecordListener {
        void onTouched();

        void onPressed();

        void onUp();
    }

    private static final float NORMAL_SCALE = 0.75f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private OnRecordListener listener;
    /**
     * Runs one queue pass after ACTION_DOWN and reads listener only when it runs, so a listener
     * cleared in between gets no onPressed.
     */
    private final Runnable pressRunnable = () -> {
        if (listener != null) {
            listener.onPressed();
        }
    };
    private float progress;
    /**
     * Share of half the smaller side used as the outer radius: 1 while held, NORMAL_SCALE
     * otherwise; onDraw also uses it to pick the white disc's ratio.
     */
    private float scale = NORMAL_SCALE;

    public RecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnRecordListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Grows the button while it is held.
     */
    public void scale() {
        scale = 1f;
        invalidate();
    }

    public void revert() {
        scale = NORMAL_SCALE;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onTouched();
                    // Posting instead of calling delays onPressed until this DOWN has been
                    // dispatched; an UP or CANCEL that arrives before the post runs removes it, so
                    // only onUp is reported.
                    post(pressRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(pressRunnable);
                    listener.onUp();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 200x160 view, cx is 100 and cy is 80, so the radius is 80 * 0.75 = 60 normally and
        // 80 while held, and the ring is 7.2 or 9.6 wide.
        float radius = Math.min(cx, cy) * scale;
        float ringWidth = radius * 0.12f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99DDDDDD);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        // The white disc keeps about the same size in both states: 80 * 0.5 = 40 while held, 60 *
        // 0.7 = 42 otherwise.
        canvas.drawCircle(cx, cy, radius * (scale == 1f ? 0.5f : 0.7f), paint);

        if (progress > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            paint.setColor(0xFF1AAD19);
            // Inset by half the stroke width so the stroke lies inside the outer disc instead of
            // spilling past its edge.
            arcRect.set(cx - radius + ringWidth / 2, cy - radius + ringWidth / 2,
                    cx + radius - ringWidth / 2, cy + radius - ringWidth / 2);
            // Sweep is capped at 100 percent; progress 25 gives 90 degrees, measured from -90,
            // which is twelve o'clock.
            canvas.drawArc(arcRect, -90, 360 * Math.min(progress, 100f) / 100f, false, paint);
        }
    }
}
