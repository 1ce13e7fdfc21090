/*
 * Copies the SDK's QaQuestion and QaAnswer into eight flat fields, so one question and its answer
 * travel as a single object. onloadData rewrites all eight fields in one call, which lets the same
 * bean be refilled for each new question. The setters change one field at a time after that.
 */
package com.zxy.gensee.business.live.bean;

import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;

/**
 * One question with at most one of its answers, as sent to the page.
 */
public class QaLiveBean {
    /**
     * The four question fields are set from the question on every onloadData call, whatever the
     * answer is.
     */
    private long dwQuestionTime;
    private String strQuestionContent;
    private String strQuestionId;
    private String strQuestionOwnerName;
    private long dwAnswerTime;
    private String strAnswerContent;
    private String strAnswerId;
    private String strAnswerOwnerName;

    /**
     * Fills every field from the question and the answer. A null answer clears the answer fields,
     * so a reused bean carries nothing from its previous answer.
     */
    public void onloadData(QaAnswer answer, QaQuestion question, int type) {
        // The question is read with no null check, so a null question throws NullPointerException
        // here, before any field has changed.
        dwQuestionTime = question.getDwQuestionTime();
        strQuestionContent = question.getStrQuestionContent();
        strQuestionId = question.getStrQuestionId();
        strQuestionOwnerName = question.getStrQuestionOwnerName();
        if (answer != null) {
            dwAnswerTime = answer.getDwAnswerTime();
            strAnswerContent = answer.getStrAnswerContent();
            strAnswerId = answer.getStrAnswerId();
            strAnswerOwnerName = answer.getStrAnswerOwnerName();
        } else {
            // 0 and null are also what a newly built bean holds, so a reader can't tell an
            // unanswered question from an unfilled bean by these fields.
            dwAnswerTime = 0;
            strAnswerContent = null;
            strAnswerId = null;
            strAnswerOwnerName = null;
        }
    }

    public void setDwQuestionTime(long dwQuestionTime) {
        this.dwQuestionTime = dwQuestionTime;
    }

    public void setStrQuestionContent(String strQuestionContent) {
        this.strQuestionContent = strQuestionContent;
    }

    public void setStrQuestionId(String strQuestionId) {
        this.strQuestionId = strQuestionId;
    }

    public void setStrQuestionOwnerName(String strQuestionOwnerName) {
        this.strQuestionOwnerName = strQuestionOwnerName;
    }

    public void setDwAnswerTime(long dwAnswerTime) {
        this.dwAnswerTime = dwAnswerTime;
    }

    public void setStrAnswerContent(String strAnswerContent) {
        this.strAnswerContent = strAnswerContent;
    }

    public void setStrAnswerId(String strAnswerId) {
        this.strAnswerId = strAnswerId;
    }

    public void setStrAnswerOwnerName(String strAnswerOwnerName) {
        this.strAnswerOwnerName = strAnswerOwnerName;
    }
}
