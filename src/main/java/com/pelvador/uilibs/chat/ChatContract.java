package com.pelvador.uilibs.chat;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.uilibs.BasePresenter;

import java.util.List;

/**
 * Chat and Q&A of the watch screen.
 */
public interface ChatContract {

    interface ChatView {
        void clearChatData();

        void notifyDataChangedChat(int position, List<MessageChatData> data);

        void notifyDataChangedChat(MessageChatData data);

        void pushStart();

        void notifyDataChangedQe(ChatServer.ChatInfo message);

        void notifyDataChangedQe(int position, List<ChatServer.ChatInfo> data);

        void showToast(String s);

        void performSend(String content, int width);

        void notifyMsg(MessageServer.MsgInfo msg, WebinarInfo webinar);

        void showSignIn(String chatId, int signInId);

        void handUpCallBack(boolean isPublish);

        void setPresenter(ChatPresenter presenter);
    }

    interface ChatPresenter extends BasePresenter {
        /**
         * Loads the question history; the view gets it through notifyDataChangedQe(int, List).
         */
        void getAnswerList();

        /**
         * Opens the input; hint is the prefilled text (null for none), limit the maximum length
         * (0 for none).
         */
        void showChatView(boolean emoji, String hint, int limit);

        /**
         * Raises or lowers the hand; the view gets the state through handUpCallBack.
         */
        void handUp();

        void sendQuestion(String content);
    }
}
