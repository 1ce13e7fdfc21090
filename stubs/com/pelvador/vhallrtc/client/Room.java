// Stand-in for the live SDK's RTC client (native media and room server, not served here).
package com.pelvador.vhallrtc.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.webrtc.PeerConnectionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A room of one: connecting, publishing and the broadcast requests all succeed at once, and no
 * other member ever joins. Every report is posted to the main looper.
 */
public class Room {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PeerConnectionFactory peerConnectionFactory = new PeerConnectionFactory();
    private final List<Stream> subscribedStreams = new ArrayList<>();
    private RoomDelegate delegate;
    private JSONObject reportLogData;
    private int reconnectTimes;
    private boolean connected;
    private Stream publishedStream;

    public Room(Context context, RoomDelegate delegate, boolean enableAudioDevice) {
        this.delegate = delegate;
    }

    public void setRoomDeleagte(RoomDelegate delegate) {
        this.delegate = delegate;
    }

    public void setReportLogData(JSONObject reportLogData) {
        this.reportLogData = reportLogData;
    }

    public void setReconnectTimes(int reconnectTimes) {
        this.reconnectTimes = reconnectTimes;
    }

    public PeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }

    public void connectWithEncodedToken(String token, String extData) {
        connected = true;
        MAIN.post(() -> {
            if (delegate != null) {
                delegate.onDidConnect(this);
                delegate.onDidRoomStatus(this, VHRoomStatus.VHRoomStatusConnected);
            }
        });
    }

    public void publish(Stream stream) {
        publishedStream = stream;
        MAIN.post(() -> {
            if (delegate != null) {
                delegate.onDidPublishStream(this, stream);
            }
        });
    }

    /** Reports only when a stream was published. */
    public void unpublish() {
        final Stream stream = publishedStream;
        publishedStream = null;
        if (stream == null) {
            return;
        }
        MAIN.post(() -> {
            if (delegate != null) {
                delegate.onDidUnPublishStream(this, stream);
            }
        });
    }

    public void subscribe(Stream stream) {
        if (!subscribedStreams.contains(stream)) {
            subscribedStreams.add(stream);
        }
    }

    public void unsubscribe(Stream stream) {
        subscribedStreams.remove(stream);
    }

    public void leave() {
        unpublish();
        subscribedStreams.clear();
        if (!connected) {
            return;
        }
        connected = false;
        MAIN.post(() -> {
            if (delegate != null) {
                delegate.onDidRoomStatus(this, VHRoomStatus.VHRoomStatusDisconnected);
            }
        });
    }

    public void configRoomBroadCast(JSONObject params, String roomId, FinishCallback finishCallback) {
        finish(finishCallback);
    }

    public void setMixLayoutMode(int mixLayout, String roomId, FinishCallback finishCallback) {
        finish(finishCallback);
    }

    public void startRoomBroadCast(String roomId, FinishCallback finishCallback) {
        finish(finishCallback);
    }

    public void stopRoomBroadCast(String roomId, FinishCallback finishCallback) {
        finish(finishCallback);
    }

    /** After this the room reports nothing more. */
    public void dispose() {
        delegate = null;
        subscribedStreams.clear();
        publishedStream = null;
    }

    /** Reports success to a callback that may be null, on the main looper. */
    static void finish(final FinishCallback finishCallback) {
        if (finishCallback != null) {
            MAIN.post(() -> finishCallback.onFinish(200, "success"));
        }
    }

    public interface RoomDelegate {
        void onDidConnect(Room room);

        void onDidPublishStream(Room room, Stream stream);

        void onDidUnPublishStream(Room room, Stream stream);

        void onDidRoomStatus(Room room, VHRoomStatus status);
    }

    public enum VHRoomStatus {
        VHRoomStatusConnected, VHRoomStatusDisconnected
    }
}
