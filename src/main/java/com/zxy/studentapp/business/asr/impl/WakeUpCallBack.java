package com.zxy.studentapp.business.asr.impl;

/**
 * Called by WakeUpManager when the wake word is heard.
 */
public interface WakeUpCallBack {

    void sucCallBack();
}
