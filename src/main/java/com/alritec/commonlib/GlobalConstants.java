/*
 * Holds process-wide static values: mutable default colours, fixed theme colours, and connection
 * state such as token, backendUrl and h5Version. HttpUtils reads token and h5Version into headers
 * on every request and prefixes backendUrl onto relative paths, so these must be assigned before
 * requests are sent.
 */
package com.alritec.commonlib;

public class GlobalConstants {

    /**
     * 动态改变页面颜色属性
     */
    public static int DEFAULT_BG_COLOR = 0xffffffff;
    public static int DEFAULT_TEXT_COLOR = 0xff000000;

    public static int DEFAULT_IMG_COLOR = 0xff000000;
    public static int DEFAULT_SCANNER_COLOR = 0xff43d2ad;
    public static int DEFAULT_SCANNER_PRE_COLOR = 0xff43d2ad;
    public static final int DEFAULT_SCANNER_NOR_COLOR = 0xff999999;

    /**
     * 本地静态导航和主题属性
     */
    public static final int STATIC_NAV_BG_COLOR = 0xffffffff;
    public static final int STATIC_NAV_ICON_COLOR = 0xff000000;
    public static final int STATIC_MAIN_COLOR = 0xff43d2ad;

    /**
     * 通信token
     */
    public static String token = "";
    /**
     * 通用服务的后台路径
     */
    public static String DOMAIN = "";
    /**
     * HttpUtils prepends this to any URL that does not contain "http"; a trailing slash here is
     * tolerated because doubled slashes are collapsed there.
     */
    public static String backendUrl = "";

    public static final String INTENT_SERIALIZE = "serializeEntity";


    /**
     * 语言请求路径
     */
    public static String LANGUAGE_LIST_URL = "/api/v1/system/cloud-i18n/file/list/common?clientType=2&languageCode=";

    /**
     * 全局下载统计上传路径
     */
    public static final String DOWNLOAD_LOG = "/api/v1/zxy-log/unline-study/log";

    public static String h5Version = "";

    /**
     * 是否是阿拉伯语
     */
    public static boolean sIsAr = false;
}
