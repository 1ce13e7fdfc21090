/*
 * Draws a bar with rounded top corners and marks watched segments on it. parseData reads a JSON
 * array of [start, length] pairs into progressArray and triggers a redraw. onDraw clips to the
 * rounded shape, fills a translucent background, then draws each segment scaled by width /
 * totalLength.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseCompleteProgressView extends View {

    private ArrayList<ArrayList<Integer>> progressArray = new ArrayList<>();
    private long totalLength = 0;
    private Paint bgPaint = new Paint();
    private Paint progressPaint = new Paint();
    private boolean isDraw = true;

    public CourseCompleteProgressView(Context context) {
        super(context);
    }

    public CourseCompleteProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalLength(long time) {
        // Must be positive before drawing any segments, because each segment is divided by it.
        totalLength = time;
    }

    public void parseData(String str) {
        if (TextUtils.isEmpty(str)) return;

        progressArray.clear();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray pairArray = jsonArray.optJSONArray(i);
                ArrayList<Integer> list = new ArrayList<>();
                // Missing entries read as 0.
                list.add(pairArray.optInt(0));
                list.add(pairArray.optInt(1));
                progressArray.add(list);
            }
        } catch (JSONException e) {
            // On malformed JSON, the pairs parsed before the error are kept.
            e.printStackTrace();
        }

        invalidate();
    }

    public void clear() {
        // Does not invalidate, so the old segments stay on screen until the next redraw.
        progressArray.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isDraw) {

            int width = getWidth();
            int height = getHeight();
            Rect rect = new Rect(0, 0, width, height);

            RectF rectF = new RectF(rect);
            float r = 1f * height / 2;
            Path path = new Path();
            // Radius r, half the height, applies only to the top-left and top-right corners; the
            // bottom corners stay square.
            float[] radius = {r, r, r, r, 0, 0, 0, 0};
            path.addRoundRect(rectF, radius, Path.Direction.CW);
            canvas.clipPath(path);

            bgPaint.setColor(Color.parseColor("#33000000"));
            canvas.drawPath(path, bgPaint);
            super.onDraw(canvas);

            progressPaint.setColor(Color.parseColor("#66488cf1"));
            for (ArrayList<Integer> pair : progressArray) {
                // Example: width 300, totalLength 600 and pair [30, 60] give a rect from x=15 to
                // x=45.
                float left = 1f * pair.get(0) * width / totalLength;
                float segmentWidth = 1f * pair.get(1) * width / totalLength;
                RectF rectF2 = new RectF(left, 0, left + segmentWidth, height);
                canvas.drawRect(rectF2, progressPaint);
            }
        }
    }
}
