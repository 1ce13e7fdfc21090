// Stand-in for the Gensee live/VOD SDK (native, not served here): an answer to a question; in a room of one nobody answers.
package com.gensee.qa;

public class QaAnswer {
    private String strAnswerId;
    private String strAnswerContent;
    private String strAnswerOwnerName;
    private long dwAnswerTime;

    public String getStrAnswerId() {
        return strAnswerId;
    }

    public String getStrAnswerContent() {
        return strAnswerContent;
    }

    public String getStrAnswerOwnerName() {
        return strAnswerOwnerName;
    }

    public long getDwAnswerTime() {
        return dwAnswerTime;
    }
}
