/*
 * Manages the local user's part in an interactive room through InterActive: init, local preview,
 * entering the room, publishing, tracking remote streams, switching camera and mic, and leaving.
 * The class is itself the callback for room events, message-server events and the init request.
 * Setup runs init, then onSuccess, setLocalView and InitCallBack. Publishing runs start, then
 * enterRoom, onDidConnect, publish, onDidPublishStream and StartPublishCallback. Device changes
 * take two steps: onSwitchVideo and onSwitchAudio send a switchDevice request and flag it as
 * self-started. Message event 52 then reaches switchVideoFrame or switchAudioFrame, which apply
 * the mute state, show a self or host toast and notify the registered callback.
 */
package com.pelvador.uilibs.watch;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvador.business.MessageServer;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business_interactive.InterActive;
import com.pelvador.business_interactive.Rtc;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.bean.StreamBean;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.SurfaceViewRenderer;

/**<p>
 * 互动直播Controller
 */
public class ActiveController implements Rtc.RoomCallback, MessageServer.Callback, RequestCallback {
    private static final String TAG = "ActiveController";
    /**
     * Used both as switchDevice arguments and to read the device and status fields of message
     * event 52; note CAMERA_AUDIO and CAMERA_DEVICE_OPEN share the value 1.
     */
    public static final int CAMERA_DEVICE_OPEN = 1;
    public static final int CAMERA_DEVICE_CLOSE = 0;
    public static final int CAMERA_AUDIO = 1;
    public static final int CAMERA_VIDEO = 2;
    /**
     * Last known device states, read by the toggle methods; set by initStreamRule, by successful
     * switch requests and by the frame handlers.
     */
    private boolean openMic = false;
    private boolean openCamera = false;
    private InterActive interactive;
    private InitCallBack initCallBack;
    private VHRenderView vhRenderView;
    private StartPublishCallback startPublishCallback;
    private WatchContract.InteractiveFraView interFraView;
    private ActiviteSwitchCallBack cameraSwitchCallback;
    private ActiviteSwitchCallBack micSwitchCallback;
    private ActiviteSwitchCallBack exitSwitchCallback;
    private Context context;
    private RelativeLayout relativeLayout;
    /**
     * True between a local switch request and the next frame handler call, selecting the self text
     * over the host text for the toast; each frame handler resets its flag.
     */
    private boolean cameraSelf = false;
    private boolean audioSelf = false;
    /**
     * Defaults to true so an exit shows the self text; event 51 clears it and every unpublish
     * result sets it back.
     */
    private boolean exitSelf = true;

    public ActiveController(Context context) {
        this.context = context;
    }

    public void setExitSwitchCallback(ActiviteSwitchCallBack exitSwitchCallback) {
        this.exitSwitchCallback = exitSwitchCallback;
    }

    public void setMicSwitchCallback(ActiviteSwitchCallBack switchCallback) {
        micSwitchCallback = switchCallback;
    }

    public void setCameraSwitchCallback(ActiviteSwitchCallBack cameraSwitchCallback) {
        this.cameraSwitchCallback = cameraSwitchCallback;
    }

    public void switchCameraIndexAction() {
        interactive.switchCamera();
    }

    /**
     * Without a session nothing happens and the callback is not invoked.
     */
    public void exitInvite(ActiviteSwitchCallBack back) {
        if (interactive != null) {
            interactive.unpublish(new RequestCallback() {
                @Override
                public void onSuccess() {

                    // If either cached text is empty both fall back to string resources, otherwise
                    // the cached text for the chosen side is shown.
                    String exitSeflf = LightCache.getInstance(context).get("zxy.104234");
                    String exitHost = LightCache.getInstance(context).get("zxy.202808");
                    if (TextUtils.isEmpty(exitSeflf) || TextUtils.isEmpty(exitHost)){
                        ToastUtils.showInMainLooper(context.getString(exitSelf ? R.string.exit_seflf : R.string.exit_host), context);
                    }else{
                        ToastUtils.showInMainLooper(exitSelf ? exitSeflf : exitHost, context);
                    }
                    exitSelf = true;
                    // Teardown happens before the callback, so the listener already sees the
                    // released state.
                    release();
                    back.callback(true);
                }

                @Override
                public void onError(int code, String msg) {
                    exitSelf = true;
                    release();
                    ToastUtils.showInMainLooper(msg, context);
                    back.callback(false);
                }
            });
        }
    }

    public void updateMain(String mainCurrent) {
        interFraView.updateMain(mainCurrent);
    }

    /**
     * InterActive reports this init to this object as a RequestCallback, which leads to onSuccess
     * or onError below.
     */
    public void init(String webinarId, String token, String webinar_token, String userId, WatchLiveFragment interFraView, InitCallBack callBack) {
        initCallBack = callBack;
        this.interFraView = interFraView;
        interactive = new InterActive(context, this, this);
        interactive.init(webinarId, "", token, userId, this);
    }

    /**
     * Reached only from init success; the view is registered as the audio-and-video local view
     * before it is handed to InitCallBack.
     */
    private void setLocalView() {
        vhRenderView = new VHRenderView(context);//创建 VHRenderView
        vhRenderView.setScalingMode(SurfaceViewRenderer.VHRenderViewScalingMode.kVHRenderViewScalingModeAspectFit);
        vhRenderView.init(null, null);
        interactive.setLocalView(vhRenderView, Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo, null);
        initCallBack.callback(vhRenderView);
    }

    /**
     * The view must already be attached to a ViewGroup, otherwise the removeView call fails on a
     * null parent; it is re-added to the fragment with role 0.
     */
    public void addRoomLocalView() {
        if (vhRenderView != null && interFraView != null) {
            ((ViewGroup) vhRenderView.getParent()).removeView(vhRenderView);
            interFraView.addStream(vhRenderView, 0);
        }
    }

    public VHRenderView getRenderView() {
        return vhRenderView;
    }
    /**
     * 开始直播
     *
     * @param startPublishCallback 开始直播推流是否成功
     */
    public void start(StartPublishCallback startPublishCallback) {
        // Stored before entering the room so that onDidPublishStream can find it when publishing
        // completes.
        this.startPublishCallback = startPublishCallback;
        interactive.enterRoom();//入房操作
    }

    /**
     * User ids whose remote stream is already shown; a second subscribe for the same id is ignored
     * until onDidRemoveStream drops it.
     */
    List<String> streamUserIds = new ArrayList<>();

    @Override
    public void onDidRoomStatus(Room room, Room.VHRoomStatus roomStatus) {

    }

    @Override
    public void onDidUnPublishStream() {

    }

    @Override
    public void onEvent(MessageServer.MsgInfo msgInfo) {
        // Event 51 starts an exit with the host text, but only if an exit callback is registered.
        // Event 52 carries a device switch: device CAMERA_AUDIO goes to audio, and any other value
        // goes to video.
        switch (msgInfo.event) {
            case 51:
                // Cleared even when no callback is registered, so the next exit uses the host text
                // until an unpublish result resets the flag.
                exitSelf = false;
                if (exitSwitchCallback!=null){
                    exitInvite(exitSwitchCallback);
                }
                break;
            case 52:
                if (msgInfo.device == CAMERA_AUDIO) {
                    switchAudioFrame(msgInfo.status);
                } else {
                    switchVideoFrame(msgInfo.status);
                }
                break;
        }
    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onMsgServerClosed() {

    }

    @Override
    public void onMsgServerConnected() {

    }

    /**
     * Entering the room from start connects, and publishing follows immediately; its result
     * arrives in onDidPublishStream.
     */
    @Override
    public void onDidConnect() {
        if (interactive != null) {
            interactive.publish();
        }

    }

    @Override
    public void onDidPublishStream() {
        if (startPublishCallback != null) {
            // Only success is reported from here.
            startPublishCallback.callback(true);
        }
    }

    @Override
    public void onDidSubscribeStream(final Stream stream, final VHRenderView newRenderView) {
        Log.e(TAG, "onDidSubscribeStream");
        if (streamUserIds.contains(stream.userId)) {
            return;
        }
        streamUserIds.add(stream.userId);
        // A Handler made with no arguments uses the calling thread's Looper, so the view setup
        // runs later on that thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                newRenderView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                newRenderView.setZOrderMediaOverlay(true);
                newRenderView.setScalingMode(SurfaceViewRenderer.VHRenderViewScalingMode.kVHRenderViewScalingModeAspectFit);
                String streamAttributes = stream.getAttributes();
                // The role parsed from the stream's JSON attributes is passed to addStream, while
                // the local view always uses role 0.
                StreamBean streamBean = GsonInstance.getIntance().fromJson(streamAttributes, StreamBean.class);
                interFraView.addStream(newRenderView,streamBean.getRole());
            }
        });


    }

    @Override
    public void onDidRemoveStream(Room room, Stream stream) {
        Log.e(TAG, "onDidRemoveStream");
        // The fragment is told to remove the stream even when its user id was not tracked.
        if (streamUserIds.contains(stream.userId)) {
            streamUserIds.remove(stream.userId);
        }
        interFraView.removeStream(stream);
    }

    @Override
    public void onDidError() {

    }

    public interface StartPublishCallback {
        void callback(boolean result);
    }

    public interface InitCallBack {
        void callback(VHRenderView vhRenderView);
    }

    /**
     * 当资源释放或者结束当前直播时，务必关闭视频模块
     */
    public void release() {
        // Fields are nulled so a repeated call skips view and room teardown, but exitInteractive
        // is called again on every call.
        if (vhRenderView != null) {
            vhRenderView.release();//视图模块释放操作
            vhRenderView = null;
        }
        if (interactive != null) {
            interactive.leaveRoom();//房间释放操作，
            interactive.onDestroy();//无操作则是整个播放器释放操作
            interactive = null;
        }
        if (interFraView != null) {
            interFraView.exitInteractive();
        }
    }


    @Override
    public void onSuccess() {
        // Success of the init request started in init.
        setLocalView();
    }

    @Override
    public void onError(int errorNo, String msg) {
        // An init failure releases everything and InitCallBack is not called.
        release();
    }

    public void switchCameraAction() {
        // openCamera changes when switchDevice succeeds or a device event reports the camera.
        // Toggling again before that sends the same request.
        onSwitchVideo(openCamera ? false : true);
    }

    /**
     * Seeds the toggle state without sending any device request.
     */
    public void initStreamRule(boolean openCamera, boolean openMic) {
        this.openCamera = openCamera;
        this.openMic = openMic;
    }

    public void switchMicActioon() {
        // Toggles from the last known mic state, as switchCameraAction does for the camera.
        onSwitchAudio(openMic ? false : true);
    }

    public void switchVideoFrame(int status) {
        // The field follows the reported state, so the next toggle asks for the other one.
        openCamera = false;
        // For example status 1 unmutes video, sets openCamera true and, with cameraSelf true,
        // shows the self text; any other status mutes.
        if (status == CAMERA_DEVICE_OPEN) {
            interactive.getLocalStream().unmuteVideo(null);
            openCamera = true;
            String openSelf = LightCache.getInstance(context).get("zxy.186766");
            String openHost = LightCache.getInstance(context).get("zxy.104233");
            if (TextUtils.isEmpty(openSelf) || TextUtils.isEmpty(openHost)){
                ToastUtils.showInMainLooper(context.getString(cameraSelf ? R.string.open_camera_self : R.string.open_camera_host), context);
            }else{
                ToastUtils.showInMainLooper(cameraSelf ? openSelf : openHost, context);
            }
        } else {
            interactive.getLocalStream().muteVideo(null);
            openCamera = false;
            String closeSelf = LightCache.getInstance(context).get("zxy.186767");
            String closeHost = LightCache.getInstance(context).get("zxy.104232");
            if (TextUtils.isEmpty(closeSelf) || TextUtils.isEmpty(closeHost)){
                ToastUtils.showInMainLooper(context.getString(cameraSelf ? R.string.close_camera_self : R.string
                        .close_camera_host), context);
            }else{
                ToastUtils.showInMainLooper(cameraSelf ? closeSelf:closeHost, context);
            }
        }
        // The callback gets the state just applied, not the requested one.
        if (cameraSwitchCallback!=null){
            cameraSwitchCallback.callback(openCamera);
        }
        // Reset so a later host-driven event shows the host text.
        cameraSelf = false;
    }
    public void switchAudioFrame(int status) {
        // Unlike the video handler, the close branch never assigns openMic, so its false comes
        // from this line.
        openMic= false;
        if (status == CAMERA_DEVICE_OPEN) {
            interactive.getLocalStream().unmuteAudio(null);
            openMic = true;
            String openSelf = LightCache.getInstance(context).get("zxy.186768");
            String openHost = LightCache.getInstance(context).get("zxy.104230");
            if (TextUtils.isEmpty(openSelf) || TextUtils.isEmpty(openHost)){
                ToastUtils.showInMainLooper(context.getString(audioSelf ? R.string.open_audio_self : R.string
                        .open_audio_host), context);
            }else{
                ToastUtils.showInMainLooper(audioSelf ? openSelf : openHost, context);
            }
        } else {
            interactive.getLocalStream().muteAudio(null);
            String closeSelf = LightCache.getInstance(context).get("zxy.186769");
            String closeHost = LightCache.getInstance(context).get("zxy.104231");
            if (TextUtils.isEmpty(closeSelf) || TextUtils.isEmpty(closeHost)){
                ToastUtils.showInMainLooper(context.getString(audioSelf ? R.string.close_audio_self : R.string
                        .close_audio_host), context);
            }else{
                ToastUtils.showInMainLooper(audioSelf ? closeSelf: closeHost, context);
            }
        }
        // Receives the state just applied.
        if (micSwitchCallback!=null){
            micSwitchCallback.callback(openMic);
        }
        audioSelf = false;
    }

    /**
     * 开关摄像头
     *
     * @param isOpen true 申请开启 false 申请关闭
     */
    public void onSwitchVideo(final boolean isOpen) {
        // Marked before the session check, so the flag is set even when no request is sent.
        cameraSelf = true;
        if (interactive == null) {
            return;
        }
        interactive.switchDevice(CAMERA_VIDEO, isOpen ? CAMERA_DEVICE_OPEN : CAMERA_DEVICE_CLOSE, new RequestCallback() {
            @Override
            public void onSuccess() {
                // Only success updates the state; a failed request leaves openCamera unchanged, so
                // the next toggle asks for the same state again.
                openCamera = isOpen;
            }

            @Override
            public void onError(int errorNo, String msg) {
            }
        });
    }

    /**
     * 开关麦克风
     *
     * @param isOpen true 申请开启 false 申请关闭
     */
    public void onSwitchAudio(final boolean isOpen) {
        // Here the self flag is set only when a request is actually sent.
        if (interactive == null) {
            return;
        }
        audioSelf = true;
        interactive.switchDevice(CAMERA_AUDIO, isOpen ? CAMERA_DEVICE_OPEN : CAMERA_DEVICE_CLOSE, new RequestCallback() {
            @Override
            public void onSuccess() {
                // As with the camera, an error leaves openMic unchanged.
                openMic = isOpen;
            }

            @Override
            public void onError(int errorNo, String msg) {

            }
        });
    }

}
