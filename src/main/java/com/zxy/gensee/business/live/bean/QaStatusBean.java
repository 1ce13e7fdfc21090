package com.zxy.gensee.business.live.bean;

/**
 * Status of a question sent to the page: flag "0" shown, "1" hidden.
 */
public class QaStatusBean {
    private String question;
    private String flag;

    public QaStatusBean(String question, String flag) {
        this.question = question;
        this.flag = flag;
    }
}
