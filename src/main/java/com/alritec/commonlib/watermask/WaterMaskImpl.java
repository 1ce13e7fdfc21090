package com.alritec.commonlib.watermask;

import android.app.Activity;

/**
 * One watermark settings format: parses the settings and tells a screen what to draw.
 */
public interface WaterMaskImpl {

    void init(String value, String hostUrl, Activity activity);

    void docDisplayOrNot(IWaterMask waterMask);

    void videoDisplayOrNot(IWaterMask waterMask);

    /**
     * The image watermark as a base64 data URL.
     */
    String provideFileUrl();

    /**
     * Opacity from 0 to 1.
     */
    float provideOpacity();

    String provideText();
}
