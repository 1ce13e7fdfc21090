// Stand-in for the Gensee live/VOD SDK (native, not served here): a question in the room, with its answers.
package com.gensee.qa;

import java.util.ArrayList;
import java.util.List;

/**
 * Times are in ms. The owner id and the published flag are filled by the room when it relays the
 * question.
 */
public class QaQuestion {
    private String strQuestionId;
    private String strQuestionContent;
    private String strQuestionOwnerName;
    private long llQuestionOwnerId;
    private long dwQuestionTime;
    private boolean bPublished;
    private List<QaAnswer> qaAnswerList = new ArrayList<>();

    public String getStrQuestionId() {
        return strQuestionId;
    }

    public void setStrQuestionId(String strQuestionId) {
        this.strQuestionId = strQuestionId;
    }

    public String getStrQuestionContent() {
        return strQuestionContent;
    }

    public void setStrQuestionContent(String strQuestionContent) {
        this.strQuestionContent = strQuestionContent;
    }

    public String getStrQuestionOwnerName() {
        return strQuestionOwnerName;
    }

    public void setStrQuestionOwnerName(String strQuestionOwnerName) {
        this.strQuestionOwnerName = strQuestionOwnerName;
    }

    public long getLlQuestionOwnerId() {
        return llQuestionOwnerId;
    }

    public long getDwQuestionTime() {
        return dwQuestionTime;
    }

    public void setDwQuestionTime(long dwQuestionTime) {
        this.dwQuestionTime = dwQuestionTime;
    }

    public boolean isbPublished() {
        return bPublished;
    }

    public List<QaAnswer> getQaAnswerList() {
        return qaAnswerList;
    }
}
