// Stand-in for the live SDK's RTC client (native capture and encoding, not served here).
package com.pelvador.vhallrtc.client;

import android.content.Context;
import android.media.projection.MediaProjection;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

/**
 * A camera or screen stream. Nothing is captured here; mute requests are recorded and reported
 * as done.
 */
public class Stream {

    public static final int PelvadorLocalStreamFrameResolutionTypeLow = 0;
    public static final int PelvadorLocalStreamFrameResolutionTypeNomalLow = 1;
    public static final int PelvadorLocalStreamFrameResolutionTypeNormalHight = 2;
    public static final int PelvadorLocalStreamFrameResolutionTypeHight = 3;

    public String userId;
    private final String attributes;
    private boolean audioMuted;
    private boolean videoMuted;

    public Stream(Context context, EglBase eglBase, PeerConnectionFactory factory, JSONObject attributes,
            String devices) {
        this.attributes = attributes == null ? "{}" : attributes.toString();
    }

    /** type 1 is a screen stream captured through the MediaProjection. */
    public Stream(int type, MediaProjection mediaProjection, Context context, EglBase eglBase,
            PeerConnectionFactory factory, JSONObject attributes, String devices) {
        this(context, eglBase, factory, attributes, devices);
    }

    /** The attributes the stream was created with, as JSON. */
    public String getAttributes() {
        return attributes;
    }

    public void muteAudio(FinishCallback finishCallback) {
        audioMuted = true;
        Room.finish(finishCallback);
    }

    public void unmuteAudio(FinishCallback finishCallback) {
        audioMuted = false;
        Room.finish(finishCallback);
    }

    public void muteVideo(FinishCallback finishCallback) {
        videoMuted = true;
        Room.finish(finishCallback);
    }

    public void unmuteVideo(FinishCallback finishCallback) {
        videoMuted = false;
        Room.finish(finishCallback);
    }

    public void switchDualStream(int streamLayer, FinishCallback finishCallback) {
        Room.finish(finishCallback);
    }

    public void stopStats() {
    }

    public void dispose() {
    }

    public enum PelvadorStreamType {
        PelvadorStreamTypeAudioAndVideo(0),
        PelvadorStreamTypeScreen(1);

        private final int value;

        PelvadorStreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
