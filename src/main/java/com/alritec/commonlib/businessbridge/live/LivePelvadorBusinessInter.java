package com.alritec.commonlib.businessbridge.live;

import android.app.Activity;
import android.content.Context;

/**
 * Entry points of the optional Pelvador live module, which the app loads by reflection.
 */
public interface LivePelvadorBusinessInter {

    void register(Context context, String appId, String secretKey);

    void startPcWatch(Context context, String json, LivePelvadorMessagerInter livePelvadorMessagerInter);

    void startWatchPlayBack(Context context, String json, LivePelvadorMessagerInter livePelvadorMessagerInter);

    void startAppWatch(Context context, String json);

    void startAppPush(Context context, String json, LivePelvadorMessagerInter livePelvadorMessagerInter);

    /**
     * The app's share action, handed to the module as its LivePelvadorMessagerInter.
     */
    interface OnShareEvent extends LivePelvadorMessagerInter {
        Object onShare(Activity activity);

        @Override
        default void showSharePop(Activity activity) {
            onShare(activity);
        }
    }
}
