/*
 * Shared names for the app's preference file and its keys, plus fixed margins for the video and
 * document screens.
 */
package com.alritec.commonlib.utils;

public class Constants {
    public static final String SP_NAME = "student_app_config";
    /**
     * Boolean key in the SP_NAME preferences that FileEncryptUtils.uploadDownloadInfo sets so its
     * upload callback fires only once.
     */
    public static final String SP_DOWNLOA_UPLOAD="downloadupload";

    public static final String SP_LANGUAGE = "student_app_language";

    /**直播视频边距*/
    public static  final  int VIDEO_TOP_MARGIN = 0;
    /**含状态栏高度的直播视频边距*/
    public static  final  int VIDEO_TOP_MARGIN_STATUS_HEIGHT = 64;
    /**直播文档上边距*/
    public static final int LIVE_DOC_TOP_MARGIN=60;
    /**学练直播文档边距*/
    public static final int Live_VIDEO_TOP_MARGIN=85;
    /**视频中间的显示边距*/
    public static final int VIDEO_CENTER_MARGIN=200;
    /**七牛云视频课程上边距*/
    public static final int QN_VIDEO_TOP_MARGIN = 64;
    /**六库必修课程上边距*/
    public static final int GEN_VIDEO_TOP_MARGIN = 64;

    /**直播课程视频水印距离顶部的距离*/
    public static final int VIDEO_WATERMASK_TOP_MARGIN = 14;

}
