/*
 * Defines shared compile-time constants: integer request codes, string keys matched as exact text,
 * and small integer status codes for live sessions and questions. Values are compared by content,
 * so renaming a constant is harmless but changing a string or number changes what it matches.
 * Several numeric groups reuse the same small values, so a number only has meaning together with
 * the group it was read against.
 */
package com.alritec.commonlib;

public class StatusConstants {
    /**
     * The six request codes occupy 0x1110 to 0x1115 with no duplicates, so a result can be told
     * apart by its code alone; a new code should take an unused value.
     */
    public final static int PDF_REQUEST_CODE = 0x1112;
    public final static int DOC_REQUEST_CODE = 0x1111;
    public final static int SCAN_REQUEST_CODE = 0x1110;
    public final static int HTML_REQUEST_CODE = 0x1113;
    public final static int CHROME_REQUEST_CODE = 0x1114;
    public final static int PELVADOR_PUBLISH_REQUEST_CODE = 0x1115;

    /**
     * Sits outside the 0x1110 range of the other request codes, so it cannot collide with them.
     */
    public static final int SPECIAL_REQUEST_CODE = 0x0090;
    /**
     * 文件转换请求类型 special_url
     */
    public static final String SPECAIL_URL = "special_url";
    /**
     * 文件转换请求类型 webUrl  webTitle
     */
    public static final String WEB_DISPLAY_URL = "webUrl";
    public static final String WEB_DISPLAY_TITLE = "webTitle";
    /**
     * Holds the same text as WEB_DISPLAY_URL, so either constant matches the same key.
     */
    public static final String WEB_URL = "webUrl";

    /**
     * s设置状态栏文字颜色
     */
    public static final String STATUS_BAR_TEXT = "statusbartext";
    /**
     * 请求token
     */
    public static final String SET_TOKEN = "setToken";
    /**
     * 锁屏状态 enablePrevent
     */
    public static final String ENABLE_PREVENT = "enablePrevent";
    /**
     * pdf 或Doc 文件翻页
     */
    public static final String PDF_TURN_TO = "pdfTurnTo";
    public static final String DOC_TURN_TO = "docTurnTo";

    public static final String FULL_SCREEN = "fullScreen";

    public static final String NET_INFO = "netinfo";

    public static final String LIFE_CYCLE = "lifeCycle";

    /**
     * 请求权限状态
     */
    public static final String REQUEST_PERMISSION = "permission";

    /**
     * 输入状态
     */
    public static final String INPUT_STATE = "inputState";

    /**
     * 设置请求后台path
     */
    public static final String SET_BACK_END_URL = "setBackendUrl";
    /**
     * 设置横竖屏方向
     */
    public static final String ORIENTATION = "orientation";

    /**
     * 视频全屏方法
     */
    public static final String VIDEO_DISPLAY = "videoDisplay";

    /**
     * 扫码返回
     */
    public static final String SCAN_CODE = "scanner";

    /**
     * 语言版本选择
     */
    public static final String SET_LANGUAGE = "setLanguage";

    public static final String START_YE_YING = "startYeying";

    /**
     * 下载apk
     */
    public static final String VERSION_DOWNLOAD = "versionDownload";

    /**
     * 直播专用
     */
    public static final String SET_WATER_MASK = "setWaterMask";

    public static final String DOWNLOAD_SIZE = "downloadSize";

    public static final String TRANS_COLOR = "transColor";

    /**
     * 获取网络状态
     */
    public static final String GET_NETWORK_STATE = "getNetWorkState";

    /**
     * new QA类型
     */
    public static final int LIVE_QA_NEW_Q = 0;

    /**
     * Together with LIVE_QA_NEW_Q above, the new-QA types form the consecutive range 0 to 3.
     */
    public static final int LIVE_QA_NEW_A = 1;

    public static final int LIVE_QA_NEW_P = 2;

    public static final int LIVE_QA_NEW_NP = 3;

    /**
     * Live status codes 0 to 3 follow the order not published, not started, in progress, finished;
     * LIVE_FINISH shares the value 3 with LIVE_RTC_DOING, so the two groups must not be mixed.
     */
    public static final int LIVE_NOT_PUBLISH = 0;

    public static final int LIVE_NOT_START = 1;

    public static final int LIVE_DOING = 2;

    public static final int LIVE_FINISH = 3;


    /**
     * RTC states are declared out of numeric order: doing is 3, cancel is 4 and finish is 5.
     */
    public static final int LIVE_RTC_DOING = 3;

    public static final int LIVE_RTC_FINISH = 5;

    public static final int LIVE_RTC_CANCEL = 4;


    /*-------------------------------live start  ---------------------------------------*/

    public static final String LIVE_TAG = "GenseeController";

    public static final String LIVE_TOAST = "toast";

    public static final String LIVE_JS_CODE = "code";

    public static final String LIVE_JS_DATA = "data";

    public static final String LIVE_START_ACTION = "startLive";

    public static final String LIVE_USER_INFO = "userInfo";

    public static final String LIVE_MOBILE_PUBLISH = "mobilePublish";

    public static final String LIVE_QA_ACTION = "qaLive";

    public static final String LIVE_LEAVE_ACTION = "leaveLive";

    public static final String LIVE_QA_INFO = "qaInfo";

    public static final String LIVE_QA_STATE = "qaState";

    public static final String LIVE_CHAT_ACTION = "chatLive";

    public static final String LIVE_GET_COLLECT = "getCollect";

    public static final String LIVE_CHAT_SEND_TIME = "sendTime";

    public static final String LIVE_CHAT_MSG = "chatMsg";

    public static final String LIVE_HIDE_DOC = "hideDoc";

    public static final String LIVE_RICH_MSG = "richMsg";

    public static final String LIVE_VOD = "vod";


    /**
     * The three storage-size keys are distinct strings, so each names a separate figure: total,
     * used and usable.
     */
    public static final String SD_SIZE = "sdSize";

    public static final String SD_USED_SIZE = "sdUsedSize";

    public static final String SD_USEFUL_SIZE = "sdUsefulSize";


}
