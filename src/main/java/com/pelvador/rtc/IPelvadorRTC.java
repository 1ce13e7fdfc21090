/*
 * Declares an RTC room wrapper. It creates camera or screen-capture local streams, either from a
 * JSON attribute set or from a resolution type plus spatial layer count. It enters a room with a
 * token, publishes, subscribes to and switches the layer of remote streams, then leaves and
 * releases. Room events go to the Room.RoomDelegate given to setListener.
 */
package com.pelvador.rtc;

import android.media.projection.MediaProjection;

import com.pelvador.vhallrtc.client.FinishCallback;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;

import org.json.JSONObject;

/**
 * An RTC room: local streams, entering and leaving, publishing and subscribing.
 */
public interface IPelvadorRTC {

    void setDataReport(JSONObject jsonObject);

    Stream createLocalStream(JSONObject videoAttrs, String devices);

    Stream createLocalStream(int frameResolutionType, String devices, int numSpatialLayers);

    Stream createScreenLocalStream(MediaProjection mediaProjection, JSONObject videoAttrs, String devices);

    Stream createScreenLocalStream(MediaProjection mediaProjection, String devices, int numSpatialLayers);

    void enterRoom(String token, String extData);

    void subscribeStream(Stream remoteStream);

    void unsubscribeStream(Stream remoteStream);

    void switchDualStream(Stream remoteStream, int streamLayer, FinishCallback finishCallback);

    void publish();

    void unpublish();

    void leaveRoom();

    void release();

    void setListener(Room.RoomDelegate listener);
}
