// Stand-in for the Gensee live/VOD SDK (native, not served here): initialises an interactive room from its join parameters.
package com.gensee.net;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.room.RoomOfOne;
import com.google.gson.Gson;

/**
 * A room is found by its number; the parameters for RtSimpleImpl.joinWithParam are then reported
 * (the join parameters as JSON), on the main looper.
 */
public class RtComp {
    private volatile Callback callback;

    public interface Callback {
        void onInited(String rtParam);

        void onErr(int errCode);
    }

    public RtComp(Context context, Callback callback) {
        this.callback = callback;
    }

    /**
     * With null, a pending result is dropped.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void initWithGensee(InitParam param) {
        boolean found = RoomOfOne.exists(param);
        String rtParam = found ? new Gson().toJson(param) : null;
        RoomOfOne.post(() -> {
            Callback c = callback;
            if (c == null) {
                return;
            }
            if (found) {
                c.onInited(rtParam);
            } else {
                c.onErr(RoomOfOne.ERR_NO_ROOM);
            }
        });
    }
}
