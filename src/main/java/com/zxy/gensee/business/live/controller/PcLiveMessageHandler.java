/*
 * Forwards events from the native live player to the JavaScript page through a
 * LiveGenseeMessagerInter plugin, tagging each payload with one of the string keys defined here.
 * The single instance comes from a lazily loaded holder class. setLivePlugin must be called before
 * any send, because both send methods call the plugin directly. Chat messages are packed into one
 * shared map that is cleared and refilled on every call.
 */
package com.zxy.gensee.business.live.controller;

import com.gensee.routine.UserInfo;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;

import java.util.HashMap;
import java.util.Map;

public class PcLiveMessageHandler {

    private PcLiveMessageHandler(){

    }

    public static PcLiveMessageHandler getInstance(){
        return Holder.pcLiveMessageHandler;
    }

    private static class Holder{
        private static PcLiveMessageHandler pcLiveMessageHandler=new PcLiveMessageHandler();
    }

    /**
     * Set by setLivePlugin and shared by every sender that uses the single instance.
     */
    LiveGenseeMessagerInter mLivePlugin;

    public void setLivePlugin(LiveGenseeMessagerInter livePlugin) {
        mLivePlugin = livePlugin;
    }

    /**
     *直播加载信息
     */
    public final static String LIVE_TIP="0";
    /**
     *直播加载信息
     */
    public final static String LIVE_DETAIL="1";
    /**
     *聊天页面
     */
    public final static String LIVE_CHAT="3";
    /**
     *提问
     */
    public final static String LIVE_QA="4";
    /**
     * 返回
     */
    public final static String LIVE_BACK="5";
    /**
     * 分享
     */
    public final static String LIVE_SHARE="6";
    /**
     * 收藏
     */
    public final static String LIVE_COLLECT="7";
    /**
     * 取消提问
     */
    public final static String LIVE_CANCEL_QA="8";
    /**
     * 键盘弹出
     */
    public final static String LIVE_INPUT="9";
    /**
     * js弹出toast
     */
    public final static String LIVE_JS_TOAST="10";

    /**
     *停止播放视频
     */
    public final static String LIVE_CANCEL_VOD="11";

    /**
     * 禁言用户发言
     */
    public final static String LIVE_CHAT_JINYAN="12";
    /**
     * 禁止提问
     */
    public final static String LIVE_QA_JINYAN="13";
    /**
     * 禁言所有人
     */
    public final static String LIVE_ALL_CHAT_JINYAN="14";
    /**
     * 禁止所有人提问
     */
    public final static String LIVE_ALL_QA_JINYAN="15";
    /**
     * 停止点播
     */
    public final static String LIVE_STOP_APP_PUBLISH="16";


    /**
     * Reused for every chat message, so the plugin receives the same map object each time;
     * sendChatMsgToJs holds the instance lock while it rebuilds and sends it.
     */
    Map<String,Object> msgMap=new HashMap<>();

    /**
     * Locks the same instance monitor as sendChatMsgToJs, so a plain send cannot run in the middle
     * of a chat send.
     */
    public void sendMsgToJs(String key,Object object){
        synchronized (PcLiveMessageHandler.this) {
            mLivePlugin.sendMessageToJS(key,object);
        }
    }

    public synchronized void sendChatMsgToJs(UserInfo userInfo, String msg,String chatMsg, long time) {
        msgMap.clear();
        msgMap.put("userInfo", userInfo);
        msgMap.put("chatMsg", msg);
        msgMap.put("richMsg", "");
        // Integer division turns the millisecond value into whole seconds, e.g. 12345 becomes 12.
        msgMap.put("sendTime", time/1000);
        sendMsgToJs(PcLiveMessageHandler.LIVE_CHAT, msgMap);
    }
}
