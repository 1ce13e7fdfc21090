// Stand-in for the Gensee live/VOD SDK (native, not served here): watching a live room, a room of one; nothing is played or rendered.
package com.gensee.player;

import android.content.Context;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.media.IVideoIndication;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RoomOfOne;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;

/**
 * Joining succeeds with a room number. The room's information is then reported: its subject (the
 * room number, its only name here) and its open document, the whiteboard. Every event comes on
 * the main looper.
 */
public class Player {
    private static final int JOIN_OK = 6;
    private static final int LEAVE_NORMAL = 0;
    /**
     * Question type of a question added to the room.
     */
    private static final int QA_ADD = 0;
    private static final int MIC_OPENED = 1;
    private static final int MIC_CLOSED = 2;
    private static final int WHITEBOARD_ID = 1;
    private static final String WHITEBOARD_NAME = "whiteboard";

    private volatile OnPlayListener playListener;
    private volatile OnChatListener chatListener;
    private volatile OnQaListener qaListener;
    /**
     * The room joined, null outside a room.
     */
    private volatile InitParam room;
    private volatile boolean micOpen;

    /**
     * Nothing is rendered into it.
     */
    public void setGSVideoView(IVideoIndication videoView) {
    }

    /**
     * Nothing is rendered into it.
     */
    public void setGSDocViewGx(GSDocViewGx docView) {
    }

    public void setOnChatListener(OnChatListener listener) {
        chatListener = listener;
    }

    public void setOnQaListener(OnQaListener listener) {
        qaListener = listener;
    }

    public void join(Context context, InitParam param, OnPlayListener listener) {
        playListener = listener;
        if (!RoomOfOne.exists(param)) {
            RoomOfOne.post(() -> {
                OnPlayListener l = playListener;
                if (l != null) {
                    l.onErr(RoomOfOne.ERR_NO_ROOM);
                }
            });
            return;
        }
        room = param;
        RoomOfOne.post(() -> {
            OnPlayListener l = playListener;
            if (l != null) {
                l.onJoin(JOIN_OK);
                l.onLiveInfo(new LiveInfo());
                l.onSubject(param.getNumber());
                l.onDocSwitch(WHITEBOARD_ID, WHITEBOARD_NAME);
            }
        });
    }

    public void chatToPublic(ChatMsg msg, OnTaskRet ret) {
        InitParam inRoom = room;
        if (inRoom != null) {
            ChatMsg relayed = RoomOfOne.say(inRoom, msg);
            RoomOfOne.post(() -> {
                OnChatListener l = chatListener;
                if (l != null) {
                    l.onChatWithPublic(relayed);
                }
            });
        }
        RoomOfOne.reply(ret, inRoom);
    }

    public void question(String id, String content) {
        InitParam inRoom = room;
        if (inRoom != null) {
            QaQuestion relayed = RoomOfOne.ask(inRoom, id, content);
            RoomOfOne.post(() -> {
                OnQaListener l = qaListener;
                if (l != null) {
                    l.onQa(relayed, QA_ADD);
                }
            });
        }
    }

    public void handUp(boolean up, OnTaskRet ret) {
        RoomOfOne.reply(ret, room);
    }

    public void rollCallAck(boolean answer, OnTaskRet ret) {
        RoomOfOne.reply(ret, room);
    }

    /**
     * Nothing is recorded; a change of the mic is reported through onMicNotify.
     */
    public void openMic(Context context, boolean open, OnTaskRet ret) {
        InitParam inRoom = room;
        if (inRoom != null && open != micOpen) {
            micOpen = open;
            RoomOfOne.post(() -> {
                OnPlayListener l = playListener;
                if (l != null) {
                    l.onMicNotify(open ? MIC_OPENED : MIC_CLOSED);
                }
            });
        }
        RoomOfOne.reply(ret, inRoom);
    }

    public void inviteAck(int mediaType, boolean accept, OnTaskRet ret) {
        RoomOfOne.reply(ret, room);
    }

    /**
     * Nothing is played, so muting changes nothing.
     */
    public void audioSet(boolean mute) {
    }

    /**
     * Nothing is played, so muting changes nothing.
     */
    public void videoSet(boolean mute) {
    }

    public void leave() {
        OnPlayListener l = playListener;
        if (room != null) {
            room = null;
            micOpen = false;
            if (l != null) {
                RoomOfOne.post(() -> l.onLeave(LEAVE_NORMAL));
            }
        }
    }

    /**
     * No event reaches the listeners afterwards, apart from a leave already reported.
     */
    public void release(Context context) {
        room = null;
        micOpen = false;
        playListener = null;
        chatListener = null;
        qaListener = null;
    }
}
