package com.zxy.video.danmuku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zxy.video.danmuku.danmaku.model.Danmaku;
import com.zxy.video.danmuku.danmaku.model.IDisplayer;
import com.zxy.video.danmuku.danmaku.model.android.DanmakuContext;
import com.zxy.video.danmuku.impl.SingleDanmuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws outlined texts moving right to left in lines from the top, each over its own duration.
 * The clock stands still until start() and while paused, freezing every danmaku in place.
 * Touches are never consumed, so gestures reach the views below.
 */
public class DanmakuView extends View {

    public interface Callback {
        /**
         * Called at the end of prepare.
         */
        void prepared();
    }

    public interface OnDanmakuClickListener {
        void onDanmakuClick(Danmaku danmaku);
    }

    /**
     * Text size before DanmakuContext's scale.
     */
    private static final float TEXT_SIZE_SP = 24;

    private final TextPaint fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Track track = new Track();
    private final List<Shown> shown = new ArrayList<>();
    private DanmakuContext config;
    private Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean drawingCache;
    private long clockBase;
    /**
     * Clock value while stopped, -1 while running.
     */
    private long pausedAt = 0;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Until laid out the track is the screen, as DanmuView.onConfigurationChanged also sets it.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        track.setSize(dm.widthPixels, dm.heightPixels);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    /**
     * Applies the text settings and hands this view's track to the parser as its displayer.
     */
    public void prepare(SingleDanmuParser parser, DanmakuContext config) {
        this.config = config;
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, getResources().getDisplayMetrics())
                * config.getScaleTextSize();
        fillPaint.setTextSize(size);
        strokePaint.setTextSize(size);
        strokePaint.setStrokeWidth(config.getStrokeWidth());
        parser.setDisplayer(track);
        if (callback != null) {
            callback.prepared();
        }
    }

    /**
     * When on, each danmaku is rendered to a bitmap once and the bitmap is drawn every frame.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    /**
     * Runs the clock from 0.
     */
    public void start() {
        clockBase = SystemClock.uptimeMillis();
        pausedAt = -1;
        invalidate();
    }

    public void pause() {
        if (pausedAt < 0) {
            pausedAt = currentTime();
        }
    }

    public void resume() {
        if (pausedAt >= 0) {
            clockBase = SystemClock.uptimeMillis() - pausedAt;
            pausedAt = -1;
            invalidate();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /**
     * Starts danmaku at the right edge now, on the first line whose last danmaku has fully
     * entered. With every line busy it goes on the first line, or is dropped if its type may not
     * overlap.
     */
    public void addDanmaku(Danmaku danmaku) {
        long now = currentTime();
        int line = freeLine(now);
        if (line < 0) {
            return;
        }
        shown.add(new Shown(danmaku, now, line, track.measureText(danmaku.text)));
        invalidate();
    }

    public void clearDanmakusOnScreen() {
        for (Shown s : shown) {
            s.recycle();
        }
        shown.clear();
        invalidate();
    }

    /**
     * Clears the screen and stops the clock.
     */
    public void release() {
        clearDanmakusOnScreen();
        pause();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        track.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = currentTime();
        Iterator<Shown> it = shown.iterator();
        while (it.hasNext()) {
            Shown s = it.next();
            if (now - s.start >= s.danmaku.duration) {
                s.recycle();
                it.remove();
                continue;
            }
            float left = left(s, now);
            float top = top(s.line);
            if (drawingCache) {
                if (s.cache == null) {
                    s.cache = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(s.width)),
                            (int) Math.ceil(lineHeight()), Bitmap.Config.ARGB_8888);
                    drawText(new Canvas(s.cache), s.danmaku.text, 0, 0);
                }
                canvas.drawBitmap(s.cache, left, top, null);
            } else {
                drawText(canvas, s.danmaku.text, left, top);
            }
        }
        if (!shown.isEmpty() && pausedAt < 0) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Reports a touch that lands on a danmaku, then lets it through.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = currentTime();
            for (Shown s : shown) {
                float left = left(s, now);
                float top = top(s.line);
                if (event.getX() >= left && event.getX() < left + s.width
                        && event.getY() >= top && event.getY() < top + lineHeight()) {
                    clickListener.onDanmakuClick(s.danmaku);
                    break;
                }
            }
        }
        return false;
    }

    private long currentTime() {
        return pausedAt >= 0 ? pausedAt : SystemClock.uptimeMillis() - clockBase;
    }

    /**
     * x goes from the track's right edge to -width over the duration.
     */
    private float left(Shown s, long now) {
        float progress = (float) (now - s.start) / s.danmaku.duration;
        return track.getWidth() - progress * (track.getWidth() + s.width);
    }

    private float top(int line) {
        return line * (lineHeight() + config.getDanmakuMargin());
    }

    private float lineHeight() {
        Paint.FontMetrics fm = fillPaint.getFontMetrics();
        return fm.descent - fm.ascent + strokePaint.getStrokeWidth();
    }

    private int freeLine(long now) {
        float step = lineHeight() + config.getDanmakuMargin();
        int lines = Math.max(1, (int) ((track.getHeight() + config.getDanmakuMargin()) / step));
        int max = config.getMaximumLines(Danmaku.TYPE_SCROLL_RL);
        if (max > 0) {
            lines = Math.min(lines, max);
        }
        for (int line = 0; line < lines; line++) {
            boolean busy = false;
            for (Shown s : shown) {
                if (s.line == line && left(s, now) + s.width > track.getWidth()) {
                    busy = true;
                    break;
                }
            }
            if (!busy) {
                return line;
            }
        }
        return config.isPreventOverlapping(Danmaku.TYPE_SCROLL_RL) ? -1 : 0;
    }

    /**
     * Draws text with its outline, top-left at (left, top).
     */
    private void drawText(Canvas canvas, String text, float left, float top) {
        float half = strokePaint.getStrokeWidth() / 2;
        float baseline = top + half - fillPaint.getFontMetrics().ascent;
        if (half > 0) {
            canvas.drawText(text, left + half, baseline, strokePaint);
        }
        canvas.drawText(text, left + half, baseline, fillPaint);
    }

    private static class Shown {
        final Danmaku danmaku;
        final long start;
        final int line;
        final float width;
        Bitmap cache;

        Shown(Danmaku danmaku, long start, int line, float width) {
            this.danmaku = danmaku;
            this.start = start;
            this.line = line;
            this.width = width;
        }

        void recycle() {
            if (cache != null) {
                cache.recycle();
                cache = null;
            }
        }
    }

    /**
     * The area danmaku cross; kept at this view's size once laid out.
     */
    private class Track implements IDisplayer {
        private int width;
        private int height;

        @Override
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public float measureText(String text) {
            return fillPaint.measureText(text) + strokePaint.getStrokeWidth();
        }
    }
}
