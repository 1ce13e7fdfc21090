package com.pelvador.uilibs.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.EditText;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.uilibs.R;

import java.util.List;

/**
 * Q&A of the watch screen: loads the question history, sends questions, raises and lowers the
 * hand, and hands what the chat and message servers push to the view on the main thread. The
 * host's invitation to join the mic (EVENT_INVITE) runs onInvite instead of reaching the view.
 */
public class QuestionPresenter implements ChatContract.ChatPresenter, ChatServer.Callback, MessageServer.Callback {
    /**
     * Message event: the host invites this user to join the mic.
     */
    public static final int EVENT_INVITE = 50;

    private final Context context;
    private final ChatContract.ChatView view;
    private final Runnable onInvite;
    private final ChatServer chatServer;
    private final MessageServer messageServer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean handUp = false;

    public QuestionPresenter(Context context, ChatContract.ChatView view, String webinarId, String userId, Runnable onInvite) {
        this.context = context;
        this.view = view;
        this.onInvite = onInvite;
        view.setPresenter(this);
        chatServer = new ChatServer(webinarId, userId, this);
        messageServer = new MessageServer(webinarId, userId, this);
    }

    @Override
    public void getAnswerList() {
        chatServer.acquireQuestionRecord(new ChatServer.ChatRecordCallback() {
            @Override
            public void onDataLoaded(List<ChatServer.ChatInfo> list) {
                mainHandler.post(() -> view.notifyDataChangedQe(0, list));
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // The view's own timeout stops the spinner.
                mainHandler.post(() -> view.showToast(msg));
            }
        });
    }

    /**
     * A plain input dialog; Send hands the text to the view's performSend. There is no emoji panel.
     */
    @Override
    public void showChatView(boolean emoji, String hint, int limit) {
        EditText input = new EditText(context);
        if (hint != null) {
            input.setText(hint);
        }
        if (limit > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        }
        new AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton(R.string.pelvador_send, (dialog, which) -> {
                    if (input.getText().toString().trim().length() > 0) {
                        view.performSend(input.getText().toString(), input.getWidth());
                    }
                })
                .show();
    }

    @Override
    public void handUp() {
        boolean up = !handUp;
        messageServer.handUp(up, new RequestCallback() {
            @Override
            public void onSuccess() {
                handUp = up;
                mainHandler.post(() -> view.handUpCallBack(up));
            }

            @Override
            public void onError(int code, String msg) {
                mainHandler.post(() -> view.showToast(msg));
            }
        });
    }

    /**
     * The sent question comes back through onChatMessageReceived like everyone else's.
     */
    @Override
    public void sendQuestion(String content) {
        chatServer.sendQuestion(content, new RequestCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
                mainHandler.post(() -> view.showToast(msg));
            }
        });
    }

    @Override
    public void onChatMessageReceived(ChatServer.ChatInfo chatInfo) {
        mainHandler.post(() -> view.notifyDataChangedQe(chatInfo));
    }

    @Override
    public void onEvent(MessageServer.MsgInfo msgInfo) {
        mainHandler.post(() -> {
            if (msgInfo.event == EVENT_INVITE) {
                onInvite.run();
            } else {
                view.notifyMsg(msgInfo, null);
            }
        });
    }

    @Override
    public void onConnectFailed() {
    }

    @Override
    public void onMsgServerConnected() {
    }

    @Override
    public void onMsgServerClosed() {
    }

    public void release() {
        chatServer.disconnect();
        messageServer.disconnect();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
