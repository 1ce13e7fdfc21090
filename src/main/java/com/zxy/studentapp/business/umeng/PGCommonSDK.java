package com.zxy.studentapp.business.umeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Entry point for the Umeng statistics SDK; hands the calls on to UMConfigure.
 */
public class PGCommonSDK {

    public static void setLogEnabled(boolean enabled) {
        UMConfigure.setLogEnabled(enabled);
    }

    /**
     * @param deviceType UMConfigure.DEVICE_TYPE_PHONE (1) or DEVICE_TYPE_BOX (2)
     * @param pushSecret the push secret, empty when push is not used
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.init(context, appKey, channel, deviceType, pushSecret);
    }
}
