package com.zxy.studentapp.common.view;

/**
 * Run by AlertPopWindow when its confirm (right) button is tapped, before the popup closes.
 */
public interface AlertSureCallBack {

    void callback();
}
