// Stand-in for the QQ connect SDK (com.tencent.tauth), which is not served here. It answers as
// an installed QQ whose user declines: every share calls the given IUiListener.onCancel().
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        return true;
    }

    /**
     * Shares a link to Qzone. The stand-in answers at once, as a user who cancels.
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /**
     * Hands a Qzone share result (request code 10104) from onActivityResult to the listener;
     * false when there is none. The stand-in never opens QQ, so there never is.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
