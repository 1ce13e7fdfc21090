package com.pelvador.vhss.api;

/**
 * Settings of the vhss user API. A request path is appended to API_HOST + API_AREA.
 */
public class CoreApiConstant {

    /**
     * Scheme and host with a trailing "/": the SaaS host of the user API (AndroidUtilsController's
     * open-user call is on it too); tests point it at a local server.
     */
    public static String API_HOST = "https://saas-open.pelvador.com/";

    public static String API_AREA = "v3/";

    /**
     * "5": the common params and sign_type are signed with the request; "1": the common params
     * are added after signing.
     */
    public static String API_PLATFORM = "5";

    /**
     * With a non-empty key and sign type "0" the signed string is wrapped as KEY + body + KEY.
     */
    public static String SECRET_KEY = "";
}
