// Stand-in for the live SDK's business layer (native live service, not served here).
package com.pelvador.business;

/**
 * The room's message server. Events: 3 and 4 ban and unban one user's chat, 34 bans (status 1)
 * or opens (status 0) chat for all, 51 ends my co-host mic, 52 switches one of my devices
 * (device 1 audio, 2 video; status 1 on, 0 off).
 */
public class MessageServer {
    private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());

    public MessageServer(String webinarId, String userId, Callback callback) {
    }

    /** A raised or lowered hand is taken by the room. */
    public void handUp(boolean up, com.pelvador.business.data.RequestCallback requestCallback) {
        main.post(requestCallback::onSuccess);
    }

    public void disconnect() {
    }

    public static class MsgInfo {
        public int event;
        public int status;
        public int device;
    }

    public interface Callback {
        void onEvent(MsgInfo msgInfo);

        void onConnectFailed();

        void onMsgServerConnected();

        void onMsgServerClosed();
    }
}
