/*
 * Wraps one RTC Room and at most one local Stream behind IPelvadorRTC, and adds audio routing
 * through an AppRTCAudioManager. The constructor builds a shared EGL context, the Room and the
 * audio manager. Local streams are built on the Room's peer connection factory and that EGL
 * context, and creating a new one disposes the previous one. A typical sequence is setListener,
 * enterRoom, createLocalStream, publish, then unpublish and leaveRoom, with release last to
 * dispose the stream, the Room and the EGL context. Audio manager start and stop are posted to the
 * main looper.
 */
package com.pelvador.rtc;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvador.vhallrtc.client.FinishCallback;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.common.AppRTCAudioManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;

/**
 * Name：PelvadorRTC
 * @description：PelvadorRTC 房间类
 */
public class PelvadorRTC implements IPelvadorRTC {

  protected Context mContext;
  protected Room mRoom;
  /**
   * Shared EGL context handed to every local Stream; it is released last in release, after the
   * stream and the Room are disposed.
   */
  protected EglBase mRootEglBase;
  /**
   * The single local stream this object owns; each createLocalStream or createScreenLocalStream
   * call replaces and disposes it, and release disposes it too.
   */
  protected Stream mLocalStream;

  private static final String TAG = "PelvadorRTC";

  private AppRTCAudioManager audioManager;

  /**
   * Bound to the main looper, so audioManager start and stop run on the main thread whatever
   * thread calls enterRoom or leaveRoom.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Throws IllegalArgumentException on a null context; enableAudioDevice is passed to the Room
   * unchanged.
   */
  public PelvadorRTC(Context context, boolean enableAudioDevice) {
    if (context == null) {
      throw new IllegalArgumentException("context should not be null");
    }
    this.mContext = context;
    mRootEglBase = EglBase.create();
    mRoom = new Room(mContext, null, enableAudioDevice);
    audioManager = AppRTCAudioManager.create(context);
  }

  //======================= implement IPelvadorRTC =========================//

  @Override
  public void setDataReport(JSONObject jsonObject) {
    mRoom.setReportLogData(jsonObject);
  }

  @Override
  public Stream createLocalStream(JSONObject videoAttrs, String devices) {
    // Only one local stream is kept: the old one stops its stats and is disposed before it is
    // replaced, so a Stream returned by an earlier call must not be used after this.
    if (mLocalStream != null) {
      mLocalStream.stopStats();
      mLocalStream.dispose();
      mLocalStream = null;
    }
    mLocalStream = new Stream(mContext, mRootEglBase,
        mRoom.getPeerConnectionFactory(), videoAttrs, devices);
    return mLocalStream;
  }

  /**
   * 创建一个本地流
   * @param frameResolutionType 分辨率，可选参数为：<p>
   *                            Stream.PelvadorLocalStreamFrameResolutionTypeLow <p>
   *                             Stream.PelvadorLocalStreamFrameResolutionTypeNomalLow <p>
   *                             Stream.PelvadorLocalStreamFrameResolutionTypeNormalHight <p>
   *                             Stream.PelvadorLocalStreamFrameResolutionTypeHight <p>
   * @see PelvadorRTC#createLocalStream(JSONObject,String)
   */
  @Override
  public Stream createLocalStream(int frameResolutionType, String devices, int numSpatialLayers) {
    // Builds camera attributes with a fixed 15 fps and the audio-and-video stream type, then
    // delegates to the JSONObject overload, which replaces any existing local stream.
    JSONObject videoAttrs = new JSONObject();
    try {
      videoAttrs.put("videoFps", 15);
      videoAttrs.put("streamType", Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo.getValue());
      videoAttrs.put("frameResolutionType", frameResolutionType);
      videoAttrs.put("numSpatialLayers", numSpatialLayers);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return createLocalStream(videoAttrs, devices);
  }

  @Override
  public Stream createScreenLocalStream(MediaProjection mediaProjection,
      JSONObject videoAttrs, String devices) {
    // Camera and screen streams share mLocalStream, so starting a screen share also disposes a
    // camera stream.
    if (mLocalStream != null) {
      mLocalStream.stopStats();
      mLocalStream.dispose();
      mLocalStream = null;
    }
    mLocalStream = new Stream(1, mediaProjection, mContext, mRootEglBase,
        mRoom.getPeerConnectionFactory(), videoAttrs, devices);
    return mLocalStream;
  }

  @Override
  public Stream createScreenLocalStream(MediaProjection mediaProjection, String devices, int numSpatialLayers) {
    // Screen capture defaults are 1280x720 at 15 fps, with a bitrate range of 700 to 1024 kbps
    // that starts at 800; numSpatialLayers is passed through.
    JSONObject videoAttrs = new JSONObject();
    try {
      videoAttrs.put("videoFps", 15);
      videoAttrs.put("streamType", Stream.PelvadorStreamType.PelvadorStreamTypeScreen.getValue());
      videoAttrs.put("videoWidth", 1280);
      videoAttrs.put("videoHeight", 720);
      videoAttrs.put("minBitrateKbps", 700);
      videoAttrs.put("currentBitrateKbps", 800);
      videoAttrs.put("maxBitrateKbps", 1024);
      videoAttrs.put("numSpatialLayers", numSpatialLayers);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return createScreenLocalStream(mediaProjection, videoAttrs, devices);
  }

  /**
   * 加入房间。
   * 加入房间后，请尽快调用 publish 上传自己的流到服务器，和 unpublish 停止上传
   */
  @Override
  public void enterRoom(String token,String extData) {
    // A null or empty token skips the connection, but the audio manager is still started.
    if (!TextUtils.isEmpty(token)) {
      mRoom.connectWithEncodedToken(token,extData);
    }
    // Posting defers audioManager.start until the main looper runs it, so it runs after this
    // method returns, not inside it.
    handler.post(new Runnable() {
      @Override public void run() {
        audioManager.start(null);
      }
    });
  }

  /**
   * 设置默认音频通路
   * @param defaultAudioDevice [AppRTCAudioManager.AudioDevice#AUDIO_EARPIECE] 和 [AppRTCAudioManager.AudioDevice#AUDIO_SPEAKER_PHONE] 可选
   */
  public void setDefaultAudioDevice(AppRTCAudioManager.AudioDevice defaultAudioDevice) {
    audioManager.setDefaultAudioDevice(defaultAudioDevice);
  }

  @Override
  public void subscribeStream(Stream remoteStream) {
    if (remoteStream != null) {
      mRoom.subscribe(remoteStream);

    }
  }

  @Override
  public void unsubscribeStream(Stream remoteStream) {
    if (remoteStream != null) {
      mRoom.unsubscribe(remoteStream);

    }
  }

  @Override
  public void switchDualStream(Stream remoteStream,int streamLayer, final FinishCallback finishCallback) {
     // The layer switch is requested on the remote stream, not through the Room; with a null
     // stream finishCallback is never invoked.
     if (remoteStream != null) {
      remoteStream.switchDualStream(streamLayer,finishCallback);
    }
  }

  @Override
  public void publish() {
    // Without an earlier createLocalStream there is nothing to publish, and this does nothing.
    if (mLocalStream != null) {
      mRoom.publish(mLocalStream);
    }
  }

  @Override
  public void unpublish() {
    // Stats stop only when a local stream exists, but Room.unpublish is called either way.
    if (mLocalStream != null) {
      mLocalStream.stopStats();
    }
    mRoom.unpublish();

  }

  @Override
  public void leaveRoom() {
    // Exceptions from unpublishing are swallowed, so Room.leave and the audio stop still run.
    try {
      unpublish();
    } catch (Exception ignore) {
    }
    mRoom.leave();
    // Stop is posted to the main looper like start, so it runs after leave has returned.
    handler.post(new Runnable() {
      @Override public void run() {
        audioManager.stop();
      }
    });

  }

  public void configRoomBroadCast(JSONObject params, String roomId, FinishCallback finishCallback) {
    mRoom.configRoomBroadCast(params, roomId, finishCallback);
  }

  public void setMixLayoutMode(int mixLayout, String roomId, FinishCallback finishCallback) {
    mRoom.setMixLayoutMode(mixLayout, roomId, finishCallback);
  }

  public void startRoomBroadCast(String roomId, FinishCallback finishCallback) {
    mRoom.startRoomBroadCast(roomId, finishCallback);
  }

  public void stopRoomBroadCast(String roomId, FinishCallback finishCallback) {
    mRoom.stopRoomBroadCast(roomId, finishCallback);
  }

  /**
   * Negative counts are ignored and the Room keeps its current setting; zero is passed through.
   */
  public void setReconnectTimes(int reconnectTimes){
    if(mRoom != null){
      if(reconnectTimes >= 0 ){
        mRoom.setReconnectTimes(reconnectTimes);
      }
    }
  }

  @Override
  public void release() {
    // leaveRoom runs first so the stream is unpublished before it is disposed. The EGL context the
    // stream was built with is released only after the stream and the Room are gone.
    leaveRoom();
    if (mLocalStream != null) {
      mLocalStream.dispose();
    }
    mRoom.dispose();
    mRootEglBase.release();
  }

  @Override
  public void setListener(Room.RoomDelegate listener) {
    mRoom.setRoomDeleagte(listener);
  }

}
