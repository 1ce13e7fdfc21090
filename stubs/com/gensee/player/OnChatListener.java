// Stand-in for the Gensee live/VOD SDK (native, not served here): chat events of a watched room.
package com.gensee.player;

import com.gensee.entity.ChatMsg;

public interface OnChatListener {
    void onChatWithPerson(ChatMsg chatMsg);

    void onChatWithPublic(ChatMsg chatMsg);

    /**
     * True when this user may not chat.
     */
    void onMute(boolean muted);

    /**
     * True when nobody in the room may chat.
     */
    void onRoomMute(boolean muted);

    void onReconnection();

    void onChatcensor(String type, String id);

    void onPublish(boolean publish);

    void onStuPriChat(boolean enable);
}
