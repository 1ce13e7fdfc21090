package com.zxy.studentapp.common.bean;

/**
 * Playing state a media screen reports through MediaBaseActivity.getMediaPlayBean().
 */
public class MediaPlayBean {
}
