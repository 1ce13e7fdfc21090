// Stand-in for the Gensee live/VOD SDK (native, not served here): a question and its answer in a recording's history.
package com.gensee.entity;

/**
 * Times are in ms. The answer fields stay empty while nobody has answered.
 */
public class QAMsg {
    private String questId;
    private String question;
    private String questOwnerName;
    private long questTimestamp;
    private String answerId;
    private String answer;
    private String answerOwner;
    private long answerTimestamp;

    public String getQuestId() {
        return questId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestOwnerName() {
        return questOwnerName;
    }

    public long getQuestTimgstamp() {
        return questTimestamp;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerOwner() {
        return answerOwner;
    }

    public long getAnswerTimestamp() {
        return answerTimestamp;
    }
}
