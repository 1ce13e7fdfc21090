package com.alritec.commonlib.watermask;

import android.graphics.Bitmap;

/**
 * Implemented by the screens that draw the watermark. Alpha values run from 0 to 100.
 */
public interface IWaterMask {

    /**
     * Image watermark; bitmap is null while the image is still loading.
     */
    void imgCallBack(Bitmap bitmap, float alpha);

    void textCallBack(String text, float alpha);

    /**
     * Video overlays: the barrage text, the marquee text and whether each is shown.
     */
    void danmuCallBack(String barrageText, String marqueeText, boolean showBarrage, boolean showMarquee);
}
