package com.alritec.commonlib.businessbridge.live;

import android.app.Activity;

/**
 * Calls from the Pelvador live module back into the app.
 */
public interface LivePelvadorMessagerInter {

    /**
     * Opens the app's share sheet over activity.
     */
    void showSharePop(Activity activity);
}
