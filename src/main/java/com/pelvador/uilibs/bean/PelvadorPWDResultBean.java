package com.pelvador.uilibs.bean;

/**
 * Reply of the access url: the broadcast password and the third-party id to log in with.
 */
public class PelvadorPWDResultBean {
    private String pelvadorPassword;
    private String pelvadorThirdUserId;

    public String getPelvadorPassword() {
        return pelvadorPassword;
    }

    public String getPelvadorThirdUserId() {
        return pelvadorThirdUserId;
    }
}
