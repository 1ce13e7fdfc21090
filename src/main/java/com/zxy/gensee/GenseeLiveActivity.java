/*
 * Shows a live room screen that reads the InitParam and the publish flag from its intent and joins
 * in two steps. RtComp.initWithGensee runs first, and its onInited callback then joins through
 * RtImpl. A publisher missing camera or mic permission is asked first, and init then continues
 * from the permission result. The four tabs share one content container, with one fragment shown
 * at a time. Leaving the room is done by back, and onDestroy detaches the RtComp callback and
 * releases the SDK.
 */
package com.zxy.gensee;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSVideoView;
import com.zxy.gensee.fragment.LiveChatFragment;
import com.zxy.gensee.fragment.LiveDescFragment;
import com.zxy.gensee.fragment.LiveDocuFragment;
import com.zxy.gensee.fragment.LiveQuesFragment;
import com.zxy.gensee.impl.RtImpl;
import com.zxy.gensee.inter.PlayerInter;
import com.zxy.gensee.utils.AlertUtil;

/**
 * Native mobile live screen: joins the room of the InitParam extra through RtImpl, as publisher
 * when the publish extra is true, otherwise as watcher, and shows the video above the chat,
 * description, document and Q&A tabs. Back leaves the room.
 */
public class GenseeLiveActivity extends FragmentActivity implements PlayerInter, RtComp.Callback, View.OnClickListener {
    static final String EXTRA_PARAM = "gensee_init_param";
    static final String EXTRA_PUBLISH = "gensee_publish";
    /**
     * TAB_IDS and fragments are parallel arrays, so tab i shows fragments[i] and both must keep
     * the same order and length.
     */
    private static final int[] TAB_IDS = {R.id.gensee_tab_chat, R.id.gensee_tab_desc, R.id.gensee_tab_docu, R.id.gensee_tab_ques};

    /**
     * Created once per screen and reused, so each tab keeps its fragment instance across switches.
     */
    private final Fragment[] fragments = {new LiveChatFragment(), new LiveDescFragment(), new LiveDocuFragment(), new LiveQuesFragment()};
    private InitParam param;
    private RtImpl rtImpl;
    private RtComp rtComp;
    private UserInfo self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.gensee_live_activity);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);

        param = (InitParam) getIntent().getSerializableExtra(EXTRA_PARAM);
        rtImpl = new RtImpl(this);
        rtImpl.setVideoView((GSVideoView) findViewById(R.id.gensee_live_video));
        rtComp = new RtComp(getApplicationContext(), this);
        // A publisher needs the camera and the mic; the room is joined once they are answered.
        String[] media = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Permissions are asked only when publishing with one of the two missing; a watcher, or a
        // publisher who already has both, starts init at once.
        if (getIntent().getBooleanExtra(EXTRA_PUBLISH, false)
                && (ContextCompat.checkSelfPermission(this, media[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, media[1]) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, media, 1);
        } else {
            rtComp.initWithGensee(param);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Init goes on whatever the grant results are, so the room is joined even when the camera
        // or mic was refused.
        rtComp.initWithGensee(param);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? 0xFF1E88E5 : 0xFF333333);
        }
        // replace swaps out the one fragment in the content container; the selected tab is
        // coloured 0xFF1E88E5 and the others 0xFF333333.
        getSupportFragmentManager().beginTransaction().replace(R.id.gensee_live_content, fragments[index]).commit();
    }

    @Override
    public void onInited(String rtParam) {
        // Second join step: the rtParam string from RtComp's init is passed on here with an empty
        // first argument.
        rtImpl.joinWithParam("", rtParam);
    }

    @Override
    public void onErr(int errCode) {
        // The toast is posted with runOnUiThread so it is shown on the UI thread, whatever thread
        // reports the error.
        runOnUiThread(() -> AlertUtil.toast(this, getString(R.string.init_code) + errCode + getString(R.string.code_explain)));
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void setSelf(UserInfo self) {
        this.self = self;
    }

    @Override
    public void onBackPressed() {
        // Calls leave(false) before finishing; onDestroy then releases the SDK session.
        rtImpl.leave(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No late init result may join once the screen is gone; release ends the room session.
        rtComp.setCallback(null);
        rtImpl.getRtSdk().release(null);
    }
}
