package com.alritec.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text that scrolls from the right edge to the left, over and over. The loop runs only
 * while the view is drawn, so hiding it stops the scrolling.
 */
public class MarqueeView extends View {
    /**
     * Scroll speed in dp per second.
     */
    private static final float SPEED_DP = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float speed;
    private String content;
    private float offsetX;
    private long lastDrawTime;

    public MarqueeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        speed = SPEED_DP * getResources().getDisplayMetrics().density;
    }

    /**
     * Shows content, starting again from the right edge.
     */
    public void setContent(String content) {
        this.content = content;
        offsetX = getWidth();
        lastDrawTime = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(textHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offsetX = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (lastDrawTime != 0) {
            offsetX -= speed * (now - lastDrawTime) / 1000f;
        }
        lastDrawTime = now;
        if (offsetX < -paint.measureText(content)) {
            offsetX = getWidth();
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = (getHeight() - fm.descent - fm.ascent) / 2;
        canvas.drawText(content, offsetX, baseline, paint);
        postInvalidateOnAnimation();
    }
}
