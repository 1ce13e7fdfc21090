/*
 * Supplies the option visibility flags and album label that MediaPopwindow forwards to its popup.
 */
package com.zxy.studentapp.business.media.impl;

public interface MediaChooseViewImpl {
    boolean takePicAndVideoVisiblity();

    boolean takePicVisiblity();

    boolean takeShortVideoVisiblity();

    @Deprecated
    boolean picWithVideoTip();

    String albumText();

    boolean takeFileVisiblity();
}
