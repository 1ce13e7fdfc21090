/*
 * Builds watermark bitmaps and stamps them onto images, and can turn a bitmap into Base64 text.
 * The text variants create a new transparent ARGB_8888 bitmap of the requested size and draw
 * repeated translucent text along diagonal paths. The image variants rotate and scale a mark
 * bitmap, then tile it the same way. createNewMaskBitmap draws a ready-made overlay onto a source
 * bitmap in place. Every method is static and keeps no state. Each alpha parameter is a percentage
 * from 0 to 100, mapped to paint alpha as (alpha/100)*255, so 50 gives 127.
 */
package com.alritec.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImgUtils {

    /**
     * Draws one line of red 20px text. With CENTER alignment, w/2 is the horizontal centre of the
     * text and h/2 is its baseline, so the glyphs sit just above the vertical middle.
     */
    public static Bitmap createSimpleTextWatermark(int w, int h, String text) {

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint =new Paint();
        paint.setColor(Color.RED);//字体颜色
        paint.setTextSize(20);//字体大小
        paint.setAntiAlias(true);//去除锯齿
        paint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(text, w/2, h/2, paint);//绘制的文字及其位置

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Lays out 20 rows of 10 text segments, each climbing at 45 degrees. Segment x of row y runs
     * from (x*endDeltaX, 450*y - x*startDeltaY) to the next step. Anything outside w by h is
     * clipped. The Context argument is not read.
     */
    public static Bitmap createTileTextNewWatermark(Context context ,int w, int h, String text, float alpha) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint =new Paint();
        paint.setColor(Color.BLACK);//字体颜色
        paint.setTextSize(60);//字体大小
        paint.setAlpha((int)((alpha/100)*255));
        paint.setAntiAlias(true);//去除锯齿
        paint.setTextAlign(Paint.Align.CENTER);

        // Each segment is the text width plus 100px, so copies along one diagonal keep a gap. For
        // example, a measured width of 200 gives 300, and both deltas become (int)(300*0.7071) =
        // 212.
        int xSpace = 100 + (int)paint.measureText(text);
        int ySpace = xSpace;

        double angle = Math.toRadians(45);
        int startDeltaY = (int) ((xSpace) * Math.sin(angle));
        int endDeltaX = (int) ((ySpace) * Math.cos(angle));

        for (int y = 0; y < 20; y++) {
            for (int x = 0; x <10; x++) {
                Path path = new Path();
                path.moveTo(x*endDeltaX, (450*y) - (x*startDeltaY));
                path.lineTo((x+1)*endDeltaX, (450*y) - ((x+1)*startDeltaY));
                canvas.drawTextOnPath(text, path, 0, 0, paint);
            }
        }
        return bitmap;
    }

    /**
     * Uses the same 20 by 10 diagonal layout and spacing as createTileTextNewWatermark, without a
     * Context.
     */
    public static Bitmap createTextNewWatermark(int w, int h, String text, float alpha) {

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint =new Paint();
        paint.setColor(Color.BLACK);//字体颜色
        paint.setTextSize(60);//字体大小
        paint.setAlpha((int)((alpha/100)*255));
        paint.setAntiAlias(true);//去除锯齿
        paint.setTextAlign(Paint.Align.CENTER);

        int xSpace = 100 + (int)paint.measureText(text);
        int ySpace = xSpace;

        double angle = Math.toRadians(45);
        int startDeltaY = (int) ((xSpace) * Math.sin(angle));
        int endDeltaX = (int) ((ySpace) * Math.cos(angle));

        for (int y = 0; y < 20; y++) {
            for (int x = 0; x <10; x++) {
                Path path = new Path();
                path.moveTo(x*endDeltaX, (450*y) - (x*startDeltaY));
                path.lineTo((x+1)*endDeltaX, (450*y) - ((x+1)*startDeltaY));
                canvas.drawTextOnPath(text, path, 0, 0, paint);
            }
        }

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Tiles 50px text in square cells of side w/3, three per row. Each copy runs from a cell's
     * bottom-left corner to its top-right corner. Rows continue while i*w/3 < h. For example,
     * w=900 and h=1000 give rows i=0..3, with tops at 0, 300, 600 and 900.
     */
    public static Bitmap createTileTextWatermark(int w, int h, String text, float alpha) {

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint =new Paint();
        paint.setColor(Color.BLACK);//字体颜色
        paint.setTextSize(50);//字体大小
        paint.setAlpha((int)((alpha/100)*255));
        paint.setAntiAlias(true);//去除锯齿
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i*w/3 < h ; i++) {
            for(int j = 0;j<3;j++){
                Path path = new Path();
                path.moveTo(j*(w/3), (i+1)*(w/3));
                path.lineTo((j+1)*(w/3), i*(w/3));
                canvas.drawTextOnPath(text, path, 0, 0, paint);
            }
        }

        return bitmap;
    }


    /**
     * Draws markBitmap at the origin directly onto src and returns that same object, so src must
     * be mutable for the Canvas to accept it. A null mark leaves src unchanged.
     */
    public static Bitmap createNewMaskBitmap(Bitmap src, Bitmap markBitmap) {
        Canvas canvas = new Canvas(src);
        if(markBitmap != null){
            canvas.drawBitmap(markBitmap, 0f, 0f, new Paint());
        }
        canvas.save();
        canvas.restore();
        return src;
    }

    /**
     * Copies src into a new ARGB_4444 bitmap, then draws the mark rotated by -30 degrees four
     * times at sevenths of the size. For example, a 700x1400 source gives positions (100,200),
     * (400,200), (100,800) and (400,800). markBitmap must not be null.
     */
    public static Bitmap createImgWatermark(Bitmap src, Bitmap markBitmap) {

        int w = src.getWidth();
        int h = src.getHeight();

        int deltaX = w/7;  //输入Bitmap x坐标增量
        int deltaY = h/7;  //输入Bitmap y坐标增量

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        Paint paint =new Paint();
        canvas.drawBitmap(src, 0, 0, paint);

//对水印图片进行旋转
        Matrix matrix = new Matrix();
        matrix.setRotate(-30, markBitmap.getWidth()/2, markBitmap.getHeight()/2);
        // Creating the bitmap with a rotation matrix yields a bitmap sized to the rotated bounds
        // and shifted to start at 0,0, so the pivot does not move where it is drawn.
        Bitmap rotatedMarkBitmap = Bitmap.createBitmap(markBitmap, 0, 0 , markBitmap.getWidth(), markBitmap.getHeight(),
                matrix, true);
        // 68 out of 255 is about 27% opacity, fixed for every copy.
        paint.setAlpha(68);//设置0-255的透明度
        canvas.drawBitmap(rotatedMarkBitmap, deltaX*1, deltaY*1, paint);//绘制
        canvas.drawBitmap(rotatedMarkBitmap, deltaX*4, deltaY*1, paint);//绘制
        canvas.drawBitmap(rotatedMarkBitmap, deltaX*1, deltaY*4, paint);//绘制
        canvas.drawBitmap(rotatedMarkBitmap, deltaX*4, deltaY*4, paint);//绘制
        canvas.save();
        canvas.restore();
        System.gc();
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality value of 100 is ignored. Base64.DEFAULT inserts line breaks
     * into the output. Returns null for a null bitmap or an IOException.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect on its buffer. The same fact makes the second flush and close in
                // finally harmless.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Rotates the mark by -45 degrees, then scales it until its rotated width is w/2. It draws two
     * staggered columns centred at w/4 and 3w/4, at heights w*i and w*(i+0.5). For example, w=1000
     * and h=2500 put the left copies at y=0, 1000 and 2000, and the right copies at 500, 1500 and
     * 2500. The last right copy lies past the bottom edge and is clipped.
     */
    public static Bitmap createImgWatermark(int w, int h, Bitmap markBitmap, float alpha) {

        int deltaX = w/2;  //输入Bitmap x坐标增量

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint =new Paint();

//对水印图片进行旋转
        Matrix matrix = new Matrix();
        matrix.setRotate(-45, markBitmap.getWidth()/2, markBitmap.getHeight()/2);
        Bitmap rotatedMarkBitmap = Bitmap.createBitmap(markBitmap, 0, 0 , markBitmap.getWidth(), markBitmap.getHeight(),
                matrix, true);

        // w/2 is integer division, done before the float cast. The same scale is used on both axes
        // to keep the aspect ratio.
        float newXscale = (float) (w / 2) / rotatedMarkBitmap.getWidth();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(newXscale, newXscale);
        Bitmap rotatedScaleMarkBitmap = Bitmap.createBitmap(rotatedMarkBitmap, 0, 0, rotatedMarkBitmap.getWidth(),
                rotatedMarkBitmap.getHeight(), scaleMatrix, true);

        paint.setAlpha((int)((alpha/100)*255));//设置0-255的透明度
        for (int i = 0; w*i < h ; i++) {

            canvas.drawBitmap(rotatedScaleMarkBitmap, deltaX/2-rotatedScaleMarkBitmap.getWidth()/2, w*i, paint);//绘制
            canvas.drawBitmap(rotatedScaleMarkBitmap, deltaX/2*3-rotatedScaleMarkBitmap.getWidth()/2, w*(i+0.5f), paint);

        }

        canvas.save();
        canvas.restore();
        return bitmap;
    }


    /**
     * Scales the mark to a width of w/4 first, then rotates it by -45 degrees, so the drawn tile
     * is the larger rotated box. One copy is drawn per row, alternating between centres at w/4
     * (odd i) and 3w/4 (even i), with top y = (w*i/3)*2. For example, w=900 and h=1000 give rows
     * i=0..2 at y=0, 600 and 1200; the last is clipped.
     */
    public static Bitmap createBigImgWatermark(int w, int h, Bitmap markBitmap, float alpha) {

        int deltaX = w/2;  //输入Bitmap x坐标增量

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint =new Paint();

//对水印图片进行缩放
        float newXscale = (float) (deltaX / 2) / markBitmap.getWidth();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(newXscale, newXscale);
        Bitmap scaledMarkBitmap = Bitmap.createBitmap(markBitmap, 0, 0, markBitmap.getWidth(),
                markBitmap.getHeight(), scaleMatrix, true);

        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(-45, scaledMarkBitmap.getWidth()/2, scaledMarkBitmap.getHeight()/2);
        Bitmap rotatedMarkBitmap = Bitmap.createBitmap(scaledMarkBitmap, 0, 0 , scaledMarkBitmap.getWidth(),
                scaledMarkBitmap.getHeight(), rotateMatrix, true);
        paint.setAlpha((int)((alpha/100)*255));//设置0-255的透明度
        for (int i = 0; w*i/2 < h ; i++) {

            canvas.drawBitmap(rotatedMarkBitmap, (i % 2==1)?(deltaX/2-rotatedMarkBitmap.getWidth()/2):(deltaX/2*3-rotatedMarkBitmap.getWidth()/2), w*i/3*2, paint);//绘制

        }

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Uses the same scaling, rotation, alternating placement and loop bound as
     * createBigImgWatermark.
     */
    public static Bitmap createNewImgWatermark(int w, int h, Bitmap markBitmap, float alpha) {

        int deltaX = w/2;  //输入Bitmap x坐标增量

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint =new Paint();

//对水印图片进行缩放
        float newXscale = (float) (deltaX / 2) / markBitmap.getWidth();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(newXscale, newXscale);
        Bitmap scaledMarkBitmap = Bitmap.createBitmap(markBitmap, 0, 0, markBitmap.getWidth(),
                markBitmap.getHeight(), scaleMatrix, true);

        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(-45, scaledMarkBitmap.getWidth()/2, scaledMarkBitmap.getHeight()/2);
        Bitmap rotatedMarkBitmap = Bitmap.createBitmap(scaledMarkBitmap, 0, 0 , scaledMarkBitmap.getWidth(),
                scaledMarkBitmap.getHeight(), rotateMatrix, true);
        paint.setAlpha((int)((alpha/100)*255));//设置0-255的透明度
        for (int i = 0; w*i/2 < h ; i++) {

            canvas.drawBitmap(rotatedMarkBitmap, (i % 2==1)?(deltaX/2-rotatedMarkBitmap.getWidth()/2):(deltaX/2*3-rotatedMarkBitmap.getWidth()/2), w*i/3*2, paint);//绘制

        }

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Rotates about the origin without filtering; createBitmap moves the result back to 0,0. The
     * input is recycled only when a new bitmap came back, so callers must switch to the returned
     * one. A null input returns null.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, float degress) {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix m = new Matrix();
            m.setRotate(degress);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
            // createBitmap can hand back the same instance, for example at 0 degrees, and
            // recycling it then would leave nothing valid to return.
            if (rotated.equals(bitmap)) {
                return rotated;
            }
            bitmap.recycle();
            return rotated;
        }
        return null;

    }
}
