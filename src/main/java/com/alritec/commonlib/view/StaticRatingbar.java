/*
 * Custom view that paints five star slots across its width, each a square as tall as the view,
 * then overlays filled stars for a score from 0 to max. Each slot stands for max/5 score points,
 * and the remainder shows as a star bitmap cut to a partial width. setScore clamps the score and
 * redraws. getRating reports the score as a fraction of max, rounded to one decimal.
 */
package com.alritec.commonlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.alritec.commonlib.R;

import java.util.Locale;

public class StaticRatingbar extends View {
    private final int starNum = 5;
    protected final int max = 10;
    private float score = 0;

    public StaticRatingbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Spacing after each star so that five star-plus-gap cells fill the width. Example: width
        // 300 and height 40 give gap=(300-200)/5=20 and a cell of 60.
        int gap = (width - height * starNum) / starNum;
        Paint paint = new Paint();
        canvas.save();
        // Both bitmaps are decoded and scaled to height by height on every draw.
        Bitmap bg = changeBitmapSize(height, height, R.drawable.zxy_ratingbar_star_bg);
        for (int i = 0; i < starNum; i++){
            canvas.drawBitmap(bg,new Rect(0,0,height,height),new Rect(i * (height + gap),0, i * (height + gap) + height, height),paint);
        }
        canvas.save();
        Bitmap star = changeBitmapSize(height, height, R.drawable.zxy_ratingbar_star);
        // Filled length in pixels, in proportion to the score. Example: score 7 on width 300 gives
        // scoreWidth=210, count=210/60=3 full stars, and partialWidth=210%60=30 pixels of the
        // fourth star.
        int scoreWidth = (int) ((score / max) * width);
        int count = scoreWidth / (height + gap);
        for (int i = 0; i < count; i++){
            canvas.drawBitmap(star,new Rect(0,0,height,height),new Rect(i * (height + gap),0,  i * (height + gap) + height, height),paint);
        }
        // partially filled star for the remainder of the score
        int partialWidth = scoreWidth % (height + gap);
        canvas.drawBitmap(star,new Rect(0,0,partialWidth,height),new Rect(count * (height + gap),0, count * (height + gap) + partialWidth, height),paint);
        canvas.restore();
    }

    public void setScore(float score) {
        this.score = score;
        // Keeps the score within 0..max before the redraw is requested.
        if (this.score < 0){
            this.score = 0;
        }
        if (this.score > max){
            this.score = max;
        }
        invalidate();
    }

    private Bitmap changeBitmapSize(int width, int height, int res){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float)width) / bitmapWidth, ((float) height) / bitmapHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    public float getRating(){
        // Example: score 7 of 10 formats to "0.7" and parses to 0.7. Locale.US keeps a dot as the
        // decimal separator so parseFloat accepts the text.
        return Float.parseFloat(String.format(Locale.US, "%.1f",(score / max)));
    }
}
