/*
 * Integer codes shared by the media screens: request and result codes from 17 to 21, selection
 * contexts from 32 to 38, and a permission code of 48; all thirteen values differ.
 */
package com.zxy.studentapp.business.media.util;

/**
 * RESULT_OK here is 17, not Android's Activity.RESULT_OK of -1, so the two cannot be swapped when
 * checking a result code.
 */
public class Constants {

    /**
     * 文件视频图片裁剪视频封面选择结果码
     */
    public static final int RESULT_OK = 17;
    /**
     * 文件选择拍照结果码
     */
    public static final int TAKE_PIC_REQUEST = 19;
    /**
     * 拍照选择摄影结果码
     */
    public static final int TAKE_VIDEO_REQUEST = 18;
    /**
     * 文件图片视频裁剪请求码
     */
    public static final int TAKE_CAMERA_REQUEST = 20;
    /**
     * 拍照上下文
     */
    public static final int TAKE_PIC = 33;
    /**
     * 摄影上下文
     */
    public static final int TAKE_VIDEO = 34;
    /**
     * =普通文件上下文
     */
    public static final int TAKE_FILE = 35;
    /**
     * 只能选择图片
     */
    public static final int ONLY_PIC = 36;
    /**
     * 只能选择视频
     */
    public static final int ONLY_VIDEO = 37;
    /**
     * 选择视频封面
     */
    public static final int CHOOSE_VIDEO_COVER = 38;
    /**
     * 图片，视频
     */
    public static final int PIC_OR_VIDEO = 32;
    /**
     * 视频封面选择结果码
     */
    public static final int TAKE_VIDEO_COVER_REQUEST = 21;
    /**
     * 权限码
     */
    public static final int PERMISSION = 48;

}
