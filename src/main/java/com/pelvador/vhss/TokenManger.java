package com.pelvador.vhss;

/**
 * Holds the session values every vhss request sends: the login token and gray id stored after a
 * login, the interact token and the sign type.
 */
public class TokenManger {

    private static String token = "";
    private static String grayId = "";
    private static String interactToken = "";
    /**
     * "0" signs with a plain MD5, "1" passes the MD5 through EncryptionUtil on platform "5".
     */
    private static String signType = "0";

    public static String getSignType() {
        return signType;
    }

    public static String getInteractToken() {
        return interactToken;
    }

    public static String getGrayId() {
        return grayId;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        TokenManger.token = token;
    }

    public static void setGrayId(String grayId) {
        TokenManger.grayId = grayId;
    }

    /**
     * Clears the session after a logout, so later requests go out without token or gray id.
     */
    public static void logoutByUser() {
        token = "";
        grayId = "";
        interactToken = "";
    }
}
