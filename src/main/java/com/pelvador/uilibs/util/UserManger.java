/*
 * Normalises image URLs from the server into absolute https addresses with a resize query, and
 * checks whether a role string marks a host.
 */
package com.pelvador.uilibs.util;

import android.text.TextUtils;

public class UserManger {


    /**
     * 修改后台返回图片的规则
     *
     * @param Url 原连接地址
     * @return 修改之后的地址
     */
    public static String judgePic(String Url) {
        // A null or empty input gives an empty string.
        if (TextUtils.isEmpty(Url)) {
            return "";
        }

        if (Url.startsWith("//")) {
            Url = "https:"+Url;
        }
        else if(!Url.startsWith("http")){
            Url ="https://static.media.example/upload/" +Url;
        }
        // The resize query is appended only when the URL does not already contain one.
        if (!Url.contains("?x-oss-process=image/resize")) {
            Url += "?x-oss-process=image/resize,w_500,h_250";
        }
        return Url;
    }

    public static boolean isHost(String role){
        // Both "1" and "host" count as host, and null gives false.
        return "1".equals(role) || "host".equals(role);
    }

}
