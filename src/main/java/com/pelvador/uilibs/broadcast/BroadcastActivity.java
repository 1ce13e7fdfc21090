/*
 * Startup runs as a chain. onCreate reads the PushParam and initialises InterActive with the
 * broadcast id and token. On success, the UI thread builds the render view, sets it as the local
 * view and enters the room. onDidConnect then publishes, and onDidPublishStream starts the time
 * view. An init failure or onDidError finishes the screen, and onDestroy releases the render view
 * if one was built, then leaves the room.
 */
package com.pelvador.uilibs.broadcast;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business_interactive.InterActive;
import com.pelvador.business_interactive.Rtc;
import com.pelvador.uilibs.PushParam;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.util.TimeView;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.alritec.commonlib.utils.ToastUtils;

import org.webrtc.SurfaceViewRenderer;

/**
 * Mobile broadcast: joins the webinar room of the "param" extra (PushParam), shows the camera
 * preview, publishes, and counts the time on air. End (or back) leaves the room and returns to
 * the caller, which started this screen for a result.
 */
public class BroadcastActivity extends Activity implements Rtc.RoomCallback, MessageServer.Callback {
    private InterActive interActive;
    private VHRenderView renderView;
    private TimeView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pelvador_broadcast_activity);
        // The extra must be a PushParam; without it param is null and the init call below throws a
        // NullPointerException.
        PushParam param = (PushParam) getIntent().getSerializableExtra("param");
        timeView = findViewById(R.id.broadcast_time);
        // interActive is assigned a few lines below; the lambda reads the field at click time, not
        // when it is created.
        findViewById(R.id.broadcast_switch).setOnClickListener(v -> interActive.switchCamera());
        findViewById(R.id.broadcast_stop).setOnClickListener(v -> {
            // Only the end button sets RESULT_OK; a back press finishes without it, so the caller
            // gets RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
        interActive = new InterActive(this, this, this);
        interActive.init(param.broId, "", param.broToken, PelvadorSDK.getUserId(), new RequestCallback() {
            @Override
            public void onSuccess() {
                // View work is moved onto the UI thread, and the room is entered only after the
                // local view has been set.
                runOnUiThread(() -> {
                    renderView = new VHRenderView(BroadcastActivity.this);
                    renderView.setScalingMode(SurfaceViewRenderer.VHRenderViewScalingMode.kVHRenderViewScalingModeAspectFit);
                    renderView.init(null, null);
                    ((ViewGroup) findViewById(R.id.broadcast_render)).addView(renderView);
                    interActive.setLocalView(renderView, Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo, null);
                    interActive.enterRoom();
                });
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showInMainLooper(msg, BroadcastActivity.this);
                // Finishes with the default result; onDestroy still calls leaveRoom and onDestroy,
                // while renderView is still null and is skipped.
                finish();
            }
        });
    }

    @Override
    public void onDidConnect() {
        // Publishing waits for the connect callback, so the stream is sent only after the room is
        // joined.
        interActive.publish();
    }

    @Override
    public void onDidPublishStream() {
        // The on-air clock starts when the publish succeeds, not when the room is entered.
        timeView.init();
    }

    @Override
    public void onDidError() {
        finish();
    }

    /**
     * This and the remaining room and message server callbacks are empty, so subscriptions, stream
     * removal, room status and message events have no effect here.
     */
    @Override
    public void onDidUnPublishStream() {
    }

    @Override
    public void onDidSubscribeStream(Stream stream, VHRenderView newRenderView) {
    }

    @Override
    public void onDidRemoveStream(Room room, Stream stream) {
    }

    @Override
    public void onDidRoomStatus(Room room, Room.VHRoomStatus roomStatus) {
    }

    @Override
    public void onEvent(MessageServer.MsgInfo msgInfo) {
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

    @Override
    protected void onDestroy() {
        // renderView stays null until init succeeds; interActive is set in onCreate before init is
        // called.
        if (renderView != null) {
            renderView.release();
        }
        interActive.leaveRoom();
        interActive.onDestroy();
        super.onDestroy();
    }
}
