/*
 * Lazily created singleton that forwards the share-popup request to a LivePelvadorMessagerInter
 * set by the launcher, and does nothing until one is set.
 */
package com.pelvador.uilibs;

import android.app.Activity;

import com.alritec.commonlib.businessbridge.live.LivePelvadorMessagerInter;

public class PelvadorMessageInstance implements LivePelvadorMessagerInter {

    private LivePelvadorMessagerInter livePelvadorMessagerInter;

    public void setLivePelvadorMessagerInter(LivePelvadorMessagerInter livePelvadorMessagerInter) {
        this.livePelvadorMessagerInter = livePelvadorMessagerInter;
    }

    private PelvadorMessageInstance() {

    }

    /**
     * Holder class: JVM class initialization creates the instance once, on the first getInstance
     * call.
     */
    private static class SINGLE {
        private static PelvadorMessageInstance pelvadorMessageInstance = new PelvadorMessageInstance();
    }

    public static PelvadorMessageInstance getInstance() {
        return SINGLE.pelvadorMessageInstance;
    }

    @Override
    public void showSharePop(Activity activity) {
        // Without a delegate the request is dropped silently.
        if (livePelvadorMessagerInter != null){
            livePelvadorMessagerInter.showSharePop(activity);
        }
    }
}
