// Stand-in for the live SDK's interactive layer (native RTC and message server, not served here).
package com.pelvador.business_interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvador.business.MessageServer;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.json.JSONObject;
import org.webrtc.EglBase;

/**
 * Joins a webinar's interactive room as a co-host, in a room of one: every request succeeds and
 * is reported on the main looper. A device switch is sent to the message server, which sends it
 * back as event 52.
 */
public class InterActive {

    private final Context context;
    private final Rtc.RoomCallback roomCallback;
    private final MessageServer.Callback messageCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EglBase eglBase = EglBase.create();
    private Room room;
    private String token;
    private String userId;
    private Stream localStream;
    private boolean frontCamera = true;

    public InterActive(Context context, Rtc.RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        this.context = context;
        this.roomCallback = roomCallback;
        this.messageCallback = messageCallback;
    }

    public void init(String webinarId, String roomId, String token, String userId, final RequestCallback callback) {
        this.token = token;
        this.userId = userId;
        room = new Room(context, new Room.RoomDelegate() {
            @Override
            public void onDidConnect(Room room) {
                roomCallback.onDidConnect();
            }

            @Override
            public void onDidPublishStream(Room room, Stream stream) {
                roomCallback.onDidPublishStream();
            }

            @Override
            public void onDidUnPublishStream(Room room, Stream stream) {
                roomCallback.onDidUnPublishStream();
            }

            @Override
            public void onDidRoomStatus(Room room, Room.VHRoomStatus status) {
                roomCallback.onDidRoomStatus(room, status);
            }
        }, true);
        handler.post(() -> {
            messageCallback.onMsgServerConnected();
            callback.onSuccess();
        });
    }

    /** Creates the local stream shown in view; attributes go with it to the other members. */
    public void setLocalView(VHRenderView view, Stream.PelvadorStreamType streamType, JSONObject attributes) {
        localStream = new Stream(context, eglBase, room.getPeerConnectionFactory(), attributes, null);
        localStream.userId = userId;
    }

    public Stream getLocalStream() {
        return localStream;
    }

    public void enterRoom() {
        room.connectWithEncodedToken(token, null);
    }

    public void publish() {
        room.publish(localStream);
    }

    public void unpublish(final RequestCallback callback) {
        room.unpublish();
        handler.post(callback::onSuccess);
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** device 1 audio, 2 video; status 1 on, 0 off. */
    public void switchDevice(final int device, final int status, final RequestCallback callback) {
        handler.post(() -> {
            callback.onSuccess();
            MessageServer.MsgInfo msgInfo = new MessageServer.MsgInfo();
            msgInfo.event = 52;
            msgInfo.device = device;
            msgInfo.status = status;
            messageCallback.onEvent(msgInfo);
        });
    }

    public void leaveRoom() {
        room.leave();
    }

    public void onDestroy() {
        room.dispose();
        if (localStream != null) {
            localStream.dispose();
            localStream = null;
        }
        eglBase.release();
        handler.post(messageCallback::onMsgServerClosed);
    }
}
