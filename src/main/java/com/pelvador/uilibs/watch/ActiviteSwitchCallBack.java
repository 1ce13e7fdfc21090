package com.pelvador.uilibs.watch;

/**
 * Result of a device switch or of leaving the co-host mic: true when it took effect.
 */
public interface ActiviteSwitchCallBack {
    void callback(boolean result);
}
