// Stand-in for the Gensee live/VOD SDK (native, not served here): an interactive room, a room of one.
package com.gensee.room;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.pdu.PduDoc;
import com.gensee.qa.QaQuestion;
import com.gensee.taskret.OnTaskRet;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Made by its RtSimpleImpl, which gets the room's own events. The room holds one open document,
 * the whiteboard, while the user is in it. Every event comes on the main looper.
 */
public class RtSdk {
    private static final int JOIN_OK = 0;
    private static final int LEAVE_NORMAL = 0;
    private static final int RELEASE_NORMAL = 0;
    /**
     * Question type of a question added to the room.
     */
    private static final int QA_ADD = 0;

    private final RtSimpleImpl client;
    private final DocModule docModule = new DocModule();
    private volatile IQACallback qaCallback;
    private volatile IChatCallBack chatCallback;
    private volatile IDocCallBack docCallback;
    /**
     * The room joined, null outside a room.
     */
    private volatile InitParam room;

    /**
     * The documents open in the room.
     */
    public static class DocModule {
        private final List<PduDoc> docs = new CopyOnWriteArrayList<>();

        DocModule() {
        }

        public List<PduDoc> getDocs() {
            return new ArrayList<>(docs);
        }
    }

    RtSdk(RtSimpleImpl client) {
        this.client = client;
    }

    /**
     * rtParam is the JSON of the InitParam that RtComp was initialised with.
     */
    void join(String rtParam) {
        InitParam param;
        try {
            param = new Gson().fromJson(rtParam, InitParam.class);
        } catch (JsonParseException e) {
            param = null;
        }
        if (!RoomOfOne.exists(param)) {
            RoomOfOne.post(() -> client.onJoin(false));
            return;
        }
        room = param;
        PduDoc whiteboard = new PduDoc();
        docModule.docs.add(whiteboard);
        InitParam joined = param;
        RoomOfOne.post(() -> {
            client.onJoin(true);
            client.onRoomJoin(JOIN_OK, RoomOfOne.self(joined), false);
            IDocCallBack docs = docCallback;
            if (docs != null) {
                docs.onDocOpened(whiteboard);
            }
        });
    }

    void leave() {
        if (room != null) {
            room = null;
            docModule.docs.clear();
            RoomOfOne.post(() -> client.onRoomLeave(LEAVE_NORMAL));
        }
    }

    public DocModule getDocModule() {
        return docModule;
    }

    public void setQACallback(IQACallback callback) {
        qaCallback = callback;
    }

    public void setChatCallback(IChatCallBack callback) {
        chatCallback = callback;
    }

    public void setDocCallback(IDocCallBack callback) {
        docCallback = callback;
    }

    /**
     * Nobody in a room of one shares video, so no video event comes.
     */
    public void setVideoCallBack(RtSimpleImpl callback) {
    }

    /**
     * Nobody in a room of one shares a screen, so no screen-sharing event comes.
     */
    public void setAsCallBack(RtSimpleImpl callback) {
    }

    /**
     * Nobody in a room of one plays a recording in, so no such event comes.
     */
    public void setLodCallBack(RtSimpleImpl callback) {
    }

    /**
     * Nobody in a room of one opens the user's mic, so no mic event comes.
     */
    public void setAudioCallback(RtSimpleImpl callback) {
    }

    public void roomRollcallAck(OnTaskRet ret) {
        RoomOfOne.reply(ret, room);
    }

    public void roomHandup(String data, OnTaskRet ret) {
        RoomOfOne.reply(ret, room);
    }

    public void roomHanddown(boolean byHost, OnTaskRet ret) {
        RoomOfOne.reply(ret, room);
    }

    public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        InitParam inRoom = room;
        if (inRoom != null) {
            ChatMsg relayed = RoomOfOne.say(inRoom, msg);
            RoomOfOne.post(() -> {
                IChatCallBack chat = chatCallback;
                if (chat != null) {
                    chat.onChatMessage(relayed);
                }
            });
        }
        RoomOfOne.reply(ret, inRoom);
    }

    /**
     * The room gives the question its id.
     */
    public void qaAddQuestion(String content, OnTaskRet ret) {
        InitParam inRoom = room;
        if (inRoom != null) {
            QaQuestion relayed = RoomOfOne.ask(inRoom, UUID.randomUUID().toString(), content);
            RoomOfOne.post(() -> {
                IQACallback qa = qaCallback;
                if (qa != null) {
                    qa.onQaQuestion(relayed, QA_ADD);
                }
            });
        }
        RoomOfOne.reply(ret, inRoom);
    }

    /**
     * The mic is never open in a room of one, so closing it only succeeds.
     */
    public void audioCloseMic(OnTaskRet ret) {
        RoomOfOne.reply(ret, room);
    }

    /**
     * Ends the session: the client gets onRelease, and no callback is called afterwards.
     */
    public void release(OnTaskRet ret) {
        room = null;
        docModule.docs.clear();
        qaCallback = null;
        chatCallback = null;
        docCallback = null;
        RoomOfOne.post(() -> {
            client.onRelease(RELEASE_NORMAL);
            if (ret != null) {
                ret.onTaskRet(true, 0, "");
            }
        });
    }
}
