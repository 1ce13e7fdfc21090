// Stand-in for the live SDK's business layer (native live service, not served here).
package com.pelvador.business.data;

import android.os.Handler;
import android.os.Looper;

import com.pelvador.vhss.CallBack;

/**
 * Opens a webinar for broadcasting. In a room of one the webinar is the one asked for: it is
 * made from the given id, token and user and reported on the main looper.
 */
public class WebinarInfoRemote {

    private static final WebinarInfoRemote INSTANCE = new WebinarInfoRemote();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private WebinarInfoRemote() {
    }

    public static WebinarInfoRemote getInstance() {
        return INSTANCE;
    }

    public void getBroadcastWebinarInfo(String broId, String broToken, String nickName, String email,
            String userId, final CallBack<WebinarInfo> callBack) {
        final WebinarInfo webinarInfo = new WebinarInfo(broId, broToken, nickName, email, userId);
        handler.post(() -> callBack.onSuccess(webinarInfo));
    }
}
