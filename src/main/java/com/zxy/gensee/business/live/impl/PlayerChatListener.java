/*
 * Adapts the player's chat listener to PcLiveOptionInter. Public chat messages are stripped of
 * span tags and passed on with a UserInfo built from the sender. Mute events are forwarded as
 * chat-enable calls. Private chat, reconnection, censor, publish and private-chat-permission
 * events are ignored.
 */
package com.zxy.gensee.business.live.impl;

import android.app.Activity;

import com.gensee.entity.ChatMsg;
import com.gensee.player.OnChatListener;
import com.gensee.routine.UserInfo;

public class PlayerChatListener implements OnChatListener {

    private PcLiveOptionInter mPcLiveOptionInter;
    private final Activity mActivity;

    public PlayerChatListener(Activity activity, PcLiveOptionInter pcLiveOptionInter) {
        mPcLiveOptionInter = pcLiveOptionInter;
        mActivity = activity;
    }

    @Override
    public void onChatWithPerson(ChatMsg chatMsg) {

    }


    @Override
    public void onChatWithPublic(ChatMsg chatMsg) {
        // Only literal <span> and </span> tags are removed, e.g. "<span>hi</span>" becomes "hi";
        // any other markup stays.
        String withoutOpenTags = chatMsg.getRichText().replace("<span>", "");
        String plainText = withoutOpenTags.replace("</span>", "");
        // The new UserInfo carries only the sender's name and id.
        UserInfo userInfo = new UserInfo();
        userInfo.setName(chatMsg.getSender());
        userInfo.setId(chatMsg.getSenderId());
        mPcLiveOptionInter.getChatInfo(userInfo, plainText, chatMsg.getRichText(), chatMsg.getTimeStamp());

    }


    @Override
    public void onMute(boolean disableChat) {
        // The flag is passed through unchanged, with no inversion.
        mPcLiveOptionInter.onChatEnable(disableChat);
    }

    @Override
    public void onRoomMute(boolean disableAll) {
        mPcLiveOptionInter.onAllChatEnable(disableAll);
    }

    @Override
    public void onReconnection() {

    }

    @Override
    public void onChatcensor(String type, String id) {

    }

    @Override
    public void onPublish(boolean publish) {

    }

    @Override
    public void onStuPriChat(boolean enable) {

    }
}
