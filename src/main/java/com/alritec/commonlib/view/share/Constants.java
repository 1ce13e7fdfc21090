package com.alritec.commonlib.view.share;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Share, collect and score settings of the page being shown, set by the web page before it opens
 * a viewer or a live room. Each array holds its settings object at element 0, the form the share
 * SDK wrappers take as Cordova arguments.
 */
public class Constants {
    public static JSONArray wechatArgs;
    public static JSONArray weiboArgs;
    public static JSONArray qqzoneArgs;
    public static JSONArray collectArgs;
    public static JSONObject scoreArgs;
    /**
     * True when share settings were given, so the share sheet can be opened.
     */
    public static boolean needShare;

    /**
     * Replaces all settings; a null object clears its field.
     */
    public static void packageShareInfo(JSONObject wechat, JSONObject weibo, JSONObject qqzone,
                                        JSONObject collect, JSONObject score) {
        wechatArgs = wrap(wechat);
        weiboArgs = wrap(weibo);
        qqzoneArgs = wrap(qqzone);
        collectArgs = wrap(collect);
        scoreArgs = score;
        needShare = wechat != null;
    }

    private static JSONArray wrap(JSONObject object) {
        return object == null ? null : new JSONArray().put(object);
    }
}
