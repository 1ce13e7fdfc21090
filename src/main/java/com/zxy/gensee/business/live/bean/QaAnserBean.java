package com.zxy.gensee.business.live.bean;

/**
 * An answer already sent to the page, identified by its content and owner name.
 */
public class QaAnserBean {
    private String strAnswerContent;
    private String strAnswerOwnerName;

    public QaAnserBean(String strAnswerContent, String strAnswerOwnerName) {
        this.strAnswerContent = strAnswerContent;
        this.strAnswerOwnerName = strAnswerOwnerName;
    }

    public String getStrAnswerContent() {
        return strAnswerContent;
    }

    public String getStrAnswerOwnerName() {
        return strAnswerOwnerName;
    }
}
