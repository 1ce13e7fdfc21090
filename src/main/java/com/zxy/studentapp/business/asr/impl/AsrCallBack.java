package com.zxy.studentapp.business.asr.impl;

/**
 * Recognition results handed on by AsrManager.
 */
public interface AsrCallBack {

    void finalResultCallBack(String result);

    void partialResultCallBack(String result);
}
