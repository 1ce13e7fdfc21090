// Stand-in for the Gensee live/VOD SDK (native, not served here): the room of one behind Player, RtSdk, RtComp and VodSite; not SDK API.
package com.gensee.room;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user is alone in the room: whatever the user sends comes back as the room relays it to
 * everyone, and is kept as the room's recorded history. Relayed messages are decoded from the
 * room's JSON, as they would arrive, so the property names are the entities' field names.
 */
public final class RoomOfOne {
    /**
     * Result code of a request without a room number, and of a room call made outside a room.
     */
    public static final int ERR_NO_ROOM = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    /**
     * What was said and asked in each room, by the address of its recording.
     */
    private static final Map<String, List<ChatMsg>> CHATS = new HashMap<>();
    private static final Map<String, List<QAMsg>> QUESTIONS = new HashMap<>();

    private RoomOfOne() {
    }

    /**
     * SDK events arrive on the main looper.
     */
    public static void post(Runnable event) {
        MAIN.post(event);
    }

    /**
     * A room is entered, and its recording found, by its number.
     */
    public static boolean exists(InitParam param) {
        return param != null && !TextUtils.isEmpty(param.getNumber());
    }

    /**
     * The address of the room's recording (http(s), file or path), which also keys its history.
     */
    public static String recording(InitParam room) {
        return room.getDomain() + "/" + room.getNumber();
    }

    public static UserInfo self(InitParam room) {
        UserInfo self = new UserInfo();
        self.setId(room.getUserId());
        self.setName(room.getNickName());
        return self;
    }

    /**
     * Answers a room call: success inside a room (room not null), ERR_NO_ROOM outside.
     */
    public static void reply(OnTaskRet ret, InitParam room) {
        if (ret != null) {
            post(() -> ret.onTaskRet(room != null, room != null ? 0 : ERR_NO_ROOM, ""));
        }
    }

    /**
     * The public chat message as the room relays it: the sender is the user, stamped now (ms).
     */
    public static synchronized ChatMsg say(InitParam room, ChatMsg sent) {
        JsonObject relayed = GSON.toJsonTree(sent).getAsJsonObject();
        relayed.addProperty("sender", room.getNickName());
        relayed.addProperty("senderId", room.getUserId());
        relayed.addProperty("timeStamp", System.currentTimeMillis());
        ChatMsg chat = GSON.fromJson(relayed, ChatMsg.class);
        history(CHATS, recording(room)).add(chat);
        return chat;
    }

    /**
     * The question as the room relays it: asked by the user now (ms), published, not answered.
     */
    public static synchronized QaQuestion ask(InitParam room, String id, String content) {
        long now = System.currentTimeMillis();
        JsonObject relayed = new JsonObject();
        relayed.addProperty("strQuestionId", id);
        relayed.addProperty("strQuestionContent", content);
        relayed.addProperty("strQuestionOwnerName", room.getNickName());
        relayed.addProperty("llQuestionOwnerId", room.getUserId());
        relayed.addProperty("dwQuestionTime", now);
        relayed.addProperty("bPublished", true);
        JsonObject recorded = new JsonObject();
        recorded.addProperty("questId", id);
        recorded.addProperty("question", content);
        recorded.addProperty("questOwnerName", room.getNickName());
        recorded.addProperty("questTimestamp", now);
        history(QUESTIONS, recording(room)).add(GSON.fromJson(recorded, QAMsg.class));
        return GSON.fromJson(relayed, QaQuestion.class);
    }

    public static synchronized List<ChatMsg> chats(String recording) {
        return new ArrayList<>(history(CHATS, recording));
    }

    public static synchronized List<QAMsg> questions(String recording) {
        return new ArrayList<>(history(QUESTIONS, recording));
    }

    private static <T> List<T> history(Map<String, List<T>> histories, String recording) {
        List<T> history = histories.get(recording);
        if (history == null) {
            history = new ArrayList<>();
            histories.put(recording, history);
        }
        return history;
    }
}
