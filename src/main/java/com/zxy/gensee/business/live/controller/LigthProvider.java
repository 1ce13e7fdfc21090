/*
 * Keeps the screen on through one full wake lock shared by every caller of the lazily created
 * single instance. provideLigtht acquires the lock once and does nothing while it is held.
 * releaseLight releases it and clears both references, so a later call can acquire it again.
 */
package com.zxy.gensee.business.live.controller;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

public class LigthProvider {

    PowerManager powerManager;
    PowerManager.WakeLock liveLOCK = null;

    private LigthProvider() {

    }

    public static LigthProvider getInstance() {
        return Hoder.ligthProvider;
    }

    public void provideLigtht(Activity activity) {
        if (liveLOCK != null) {
            return;
        }
        //获取Wake Lock并设置屏幕常亮
        powerManager = (PowerManager) activity.getApplication().getSystemService(
                Context.POWER_SERVICE);
        //获得唤醒锁
        liveLOCK = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "zxy:liveLOCK");
        //获得了后，直接调用获得方法就行
        liveLOCK.acquire();
    }

    public void releaseLight() {
        if (liveLOCK != null) {
            liveLOCK.release();
            liveLOCK = null;
            powerManager = null;
        }
    }

    private static class Hoder {
        private static LigthProvider ligthProvider = new LigthProvider();
    }
}
