// Stand-in for the Gensee live/VOD SDK (native, not served here): chat events of an interactive room.
package com.gensee.callback;

import com.gensee.entity.ChatMsg;

public interface IChatCallBack {
    void onChatMessage(ChatMsg chatMsg);

    void onChatEnable(boolean enable);

    void onChatCensor(long userId, String userName);

    void onChatJoinConfirm(boolean success);
}
