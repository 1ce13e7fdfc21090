// Stand-in for the Gensee live/VOD SDK (native, not served here): finds a room's recording and its chat and question history.
package com.gensee.vod;

import android.content.Context;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.room.RoomOfOne;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording of a room is at domain + "/" + number (http(s), file or path); that address is
 * the vod token VODPlayer plays. Its history is what was said and asked in that room in this
 * process. Every event comes on the main looper.
 */
public class VodSite {
    private static final int PAGE_SIZE = 50;

    private volatile OnVodListener listener;

    public interface OnVodListener {
        /**
         * more: a further page exists.
         */
        void onChatHistory(String vodId, List<ChatMsg> list, int page, boolean more);

        void onQaHistory(String vodId, List<QAMsg> list, int page, boolean more);

        void onVodErr(int errCode);

        void onVodObject(String vodToken);

        void onVodDetail(VodObject vodObject);
    }

    /**
     * Nothing needs setting up; ret, when given, is told it succeeded.
     */
    public static void init(Context context, OnTaskRet ret) {
        if (ret != null) {
            RoomOfOne.post(() -> ret.onTaskRet(true, 0, ""));
        }
    }

    /**
     * Nothing is held between recordings.
     */
    public static void release() {
    }

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam param) {
        boolean found = RoomOfOne.exists(param);
        String vodToken = found ? RoomOfOne.recording(param) : null;
        RoomOfOne.post(() -> {
            OnVodListener l = listener;
            if (l == null) {
                return;
            }
            if (found) {
                l.onVodObject(vodToken);
            } else {
                l.onVodErr(RoomOfOne.ERR_NO_ROOM);
            }
        });
    }

    /**
     * Page 1 is the first.
     */
    public void getChatHistory(String vodId, int page) {
        List<ChatMsg> all = RoomOfOne.chats(vodId);
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        List<ChatMsg> list = new ArrayList<>(all.subList(from, to));
        RoomOfOne.post(() -> {
            OnVodListener l = listener;
            if (l != null) {
                l.onChatHistory(vodId, list, page, to < all.size());
            }
        });
    }

    /**
     * Page 1 is the first.
     */
    public void getQaHistory(String vodId, int page) {
        List<QAMsg> all = RoomOfOne.questions(vodId);
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        List<QAMsg> list = new ArrayList<>(all.subList(from, to));
        RoomOfOne.post(() -> {
            OnVodListener l = listener;
            if (l != null) {
                l.onQaHistory(vodId, list, page, to < all.size());
            }
        });
    }
}
