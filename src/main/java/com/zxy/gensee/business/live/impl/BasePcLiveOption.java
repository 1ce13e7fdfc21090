/*
 * Default implementation of the live-option callbacks. Most methods do nothing, while chat, mute
 * and question-and-answer events are forwarded to the page through the PcLiveMessageHandler
 * singleton. The protected genseeQaFilter takes a question update and remembers, per question id,
 * which answers it has already sent, so only new answers reach the page; it then sends a status
 * flag for the question. onRelease clears that memory, after which the next update of a known
 * question is treated as new again.
 */
package com.zxy.gensee.business.live.impl;

import com.gensee.entity.ChatMsg;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.QaAnserBean;
import com.zxy.gensee.business.live.bean.QaLiveBean;
import com.zxy.gensee.business.live.bean.QaStatusBean;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.view.PcPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasePcLiveOption implements PcLiveOptionInter {

    /**
     * Maps a question id to the answers already sent for it, each identified by its content plus
     * owner name; genseeQaFilter uses it to skip answers it has already sent.
     */
    Map<String, ArrayList<QaAnserBean>> questionMap = new HashMap<>();


    @Override
    public void cameraLive(boolean open) {

    }

    @Override
    public void rooCallBack(boolean signedIn) {

    }

    @Override
    public void setOriginAs(boolean originAs) {

    }

    @Override
    public void setOriginVideo(boolean originVideo) {

    }

    @Override
    public void setOriginLop(boolean lop) {

    }

    @Override
    public void setSelf(UserInfo self) {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void getChatInfo(UserInfo userInfo, String msg, String chatMsg, long time) {
        PcLiveMessageHandler.getInstance().sendChatMsgToJs(userInfo,msg,chatMsg,time);
    }

    @Override
    public void getQAInfo(QaQuestion questions, int count) {

    }

    @Override
    public void onResume(boolean isLandscape) {

    }

    @Override
    public void onPause(boolean isLandscape) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onInited(String rtParam) {

    }

    @Override
    public void onInvite(int mediaType, boolean isOpen) {

    }

    @Override
    public void roomHandup() {

    }

    @Override
    public void roomHanddown() {

    }

    @Override
    public void onRollcall(int timeOut) {

    }

    @Override
    public void liveTip(String msg) {

    }



    @Override
    public void hideDoc() {

    }

    @Override
    public void onDocOpenOrCloes(boolean isOpenDoc) {

    }

    @Override
    public boolean isDocsEmpty() {

        return false;
    }

    @Override
    public void onErr(int errType) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void start(GenssInitBean mGenssInitbean, GenseeDetailBean genseeDetailBean, PcPlayerView player) {

    }

    @Override
    public void showDoc() {

    }

    @Override
    public void onMicNotify(int status) {

    }

    @Override
    public void openMic() {

    }

    @Override
    public void closeMic() {

    }

    /**
     * These four methods pass the flag through unchanged under their own keys and keep no local
     * state.
     */
    @Override
    public void onChatEnable(boolean enable) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_CHAT_JINYAN,enable);
    }

    @Override
    public void onQaEnable(boolean enable) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_QA_JINYAN,enable);
    }

    @Override
    public void onAllChatEnable(boolean enable) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_ALL_CHAT_JINYAN,enable);
    }

    @Override
    public void onAllQaEnable(boolean enable) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_ALL_QA_JINYAN,enable);
    }

    @Override
    public void onRelease() {
        if (questionMap != null) {
            questionMap.clear();
        }
    }

    @Override
    public void qaAddLive(String question) {

    }

    @Override
    public void chatLive(ChatMsg chatMsg) {

    }

    protected void genseeQaFilter(QaQuestion qaQuestions, int type) {

        String questionId = qaQuestions.getStrQuestionId();
        QaLiveBean qaBean = new QaLiveBean();
        // A question without an id is dropped before anything is sent, including the status
        // message at the end.
        if (questionId == null) {
            return;
        }
        // Known question: each answer in the update is compared with the stored ones, and only
        // unmatched answers are recorded and sent. E.g. stored [A by X] with update [A by X, B by
        // Y] sends only B.
        if (questionMap.containsKey(questionId)) {
            ArrayList<QaAnserBean> sentAnswers = questionMap.get(questionId);
            List<QaAnswer> qaList = qaQuestions.getQaAnswerList();
            for (QaAnswer qaAnswer : qaList) {
                boolean isNew = true;
                for (QaAnserBean qaAnserBean : sentAnswers) {
                    // Content and owner must both match, so the same text from a different owner
                    // counts as new.
                    if (qaAnserBean.getStrAnswerContent().equals(qaAnswer.getStrAnswerContent()) &&
                            qaAnserBean.getStrAnswerOwnerName().equals(qaAnswer.getStrAnswerOwnerName())) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew) {
                    // The same QaLiveBean is refilled and sent for each new answer, so the page
                    // gets one message per answer, all built on one object.
                    qaBean.onloadData(qaAnswer, qaQuestions, type);
                    sentAnswers.add(new QaAnserBean(qaAnswer.getStrAnswerContent(), qaAnswer.getStrAnswerOwnerName()));
                    sendQa(qaBean);
                }
            }
        } else {
            // First sight of the question: every answer is recorded and sent. When there are no
            // answers, the question alone is sent with a null answer, so in this branch the page
            // always learns of the new question.
            ArrayList<QaAnserBean> sentAnswers = new ArrayList<>();
            List<QaAnswer> qaList = qaQuestions.getQaAnswerList();
            if (qaList.size() > 0) {
                for (QaAnswer qaAnswer : qaList) {
                    sentAnswers.add(new QaAnserBean(qaAnswer.getStrAnswerContent(), qaAnswer.getStrAnswerOwnerName()));
                    qaBean.onloadData(qaAnswer, qaQuestions, type);
                    sendQa(qaBean);
                }
            } else {
                qaBean.onloadData(null, qaQuestions, type);
                sendQa(qaBean);
            }
            // Stored after sending; an empty list here means every later answer will count as new.
            questionMap.put(questionId, sentAnswers);
        }
        // Runs for both known and new questions, even when no answer was new, and sends flag "0"
        // under LIVE_CANCEL_QA.
        sendQaStatus(qaQuestions.getStrQuestionId(), "0");
    }

    /**
     * Wraps the question id and flag in a QaStatusBean and sends it under LIVE_CANCEL_QA.
     */
    protected void sendQaStatus(String question, String flag) {
        QaStatusBean qaStatus = new QaStatusBean(question, flag);
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_CANCEL_QA, qaStatus);
    }

    protected void sendQa(QaLiveBean bean) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_QA,bean);
    }

}
