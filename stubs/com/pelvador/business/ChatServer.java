// Stand-in for the live SDK's business layer (native live service, not served here).
package com.pelvador.business;

import android.os.Handler;
import android.os.Looper;

import com.pelvador.business.data.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat and question server of a room of one: questions sent to a webinar are kept for it (its record) and come
 * back to the callback as the room would push them. The models of its messages.
 */
public class ChatServer {
    private static final Map<String, List<ChatInfo>> RECORDS = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String webinarId;
    private final String userId;
    private Callback callback;

    public ChatServer(String webinarId, String userId, Callback callback) {
        this.webinarId = webinarId;
        this.userId = userId;
        this.callback = callback;
    }

    public void acquireQuestionRecord(ChatRecordCallback recordCallback) {
        List<ChatInfo> record;
        synchronized (RECORDS) {
            record = new ArrayList<>(RECORDS.getOrDefault(webinarId, new ArrayList<>()));
        }
        main.post(() -> recordCallback.onDataLoaded(record));
    }

    public void sendQuestion(String content, RequestCallback requestCallback) {
        ChatInfo info = new ChatInfo();
        info.time = String.valueOf(System.currentTimeMillis());
        info.questionData = new ChatInfo.QuestionData();
        info.questionData.id = info.time;
        info.questionData.content = content;
        info.questionData.join_id = userId;
        info.questionData.nick_name = PelvadorSDK.getUserId();
        info.questionData.created_time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date());
        synchronized (RECORDS) {
            RECORDS.computeIfAbsent(webinarId, id -> new ArrayList<>()).add(info);
        }
        main.post(() -> {
            requestCallback.onSuccess();
            if (callback != null) {
                callback.onChatMessageReceived(info);
            }
        });
    }

    public void disconnect() {
        callback = null;
    }

    public interface Callback {
        void onChatMessageReceived(ChatInfo chatInfo);
    }

    public interface ChatRecordCallback {
        void onDataLoaded(List<ChatInfo> list);

        void onFailed(int errorCode, String msg);
    }

    public static class ChatInfo {
        public QuestionData questionData;
        public String time;

        public static class QuestionData {
            public String id;
            public String content;
            public String nick_name;
            public String avatar;
            public String created_time;
            public String join_id;
            public String roleName;
            public QuestionData answer;
        }
    }
}
