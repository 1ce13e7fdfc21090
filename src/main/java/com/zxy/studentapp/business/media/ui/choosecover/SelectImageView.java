/*
 * An image view that can draw a red selection frame over its image; changeState sets the flag and
 * invalidates, so onDraw repaints with or without the frame.
 */
package com.zxy.studentapp.business.media.ui.choosecover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.alritec.commonlib.utils.DisplayUtils;

public class SelectImageView extends AppCompatImageView {
    private boolean needBorder;

    public SelectImageView(Context context) {
        super(context);
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the frame sits on top of the image: four red bands 2 dp
        // thick along the top, left, right and bottom edges, inside the view bounds.
        if (needBorder) {
            int width = getWidth();
            int height = getHeight();
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            int dip2px = DisplayUtils.dip2px(getContext(), 2);
            canvas.drawRect(new RectF(0, 0, width, dip2px), paint);
            canvas.drawRect(new RectF(0, 0, dip2px, height), paint);
            canvas.drawRect(new RectF(width - dip2px, 0, width, height), paint);
            canvas.drawRect(new RectF(0, height - dip2px, width, height), paint);
        }
    }

    public void changeState(boolean state) {
        this.needBorder = state;
        invalidate();
    }
}
