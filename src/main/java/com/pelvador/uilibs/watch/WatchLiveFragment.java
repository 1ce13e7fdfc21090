package com.pelvador.uilibs.watch;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.pelvador.uilibs.R;
import com.pelvador.uilibs.bean.StreamBean;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.alritec.commonlib.utils.GsonInstance;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observables.ConnectableObservable;

/**
 * The co-host area of a live: one row of render views, one per stream role (0 = my preview), and
 * the mic, camera, flip and leave controls while I am on the mic.
 */
public class WatchLiveFragment extends Fragment implements WatchContract.InteractiveFraView {
    private final SparseArray<View> slots = new SparseArray<>();
    private LinearLayout slotsLayout;
    private View controls;
    private ActiveAgreeFlowController flow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pelvador_watch_live_fragment, container, false);
        slotsLayout = view.findViewById(R.id.live_slots);
        controls = view.findViewById(R.id.live_controls);
        view.findViewById(R.id.live_mic).setOnClickListener(v -> flow.switchMic());
        view.findViewById(R.id.live_camera).setOnClickListener(v -> flow.switchCamera());
        view.findViewById(R.id.live_switch).setOnClickListener(v -> flow.switchCameraIndex());
        view.findViewById(R.id.live_exit).setOnClickListener(v -> flow.exitInvite(exited -> {
        }));
        return view;
    }

    /**
     * Runs the join flow after the invitation was accepted. Publishing ignores the consent, so it is
     * applied to the devices once the flow has published; an invitation while on the mic is ignored.
     */
    public void startInteractive(String webinarId, String token, String userId) {
        if (flow != null) {
            return;
        }
        flow = new ActiveAgreeFlowController();
        ConnectableObservable<ActiveAgreeFlowController.AgreeBean> observable =
                flow.start(getContext(), webinarId, token, token, userId, this);
        // Lets the host's "end mic" message take me off the mic.
        flow.setExitCallback(exited -> {
        });
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(agreeBean -> {
            flow.initDeviceState(agreeBean.agreeVideo, agreeBean.agreeVoice);
            flow.addRoomLocalView();
            controls.setVisibility(View.VISIBLE);
        }, throwable -> {
            // The flow controller releases itself on error.
        });
        observable.connect();
    }

    /**
     * All slots share one row, so there is no main position to move a stream into.
     */
    @Override
    public void updateMain(String mainCurrent) {
    }

    @Override
    public void addStream(VHRenderView renderView, int role) {
        slotsLayout.removeView(slots.get(role));
        slots.put(role, renderView);
        slotsLayout.addView(renderView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void removeStream(Stream stream) {
        int role = GsonInstance.getIntance().fromJson(stream.getAttributes(), StreamBean.class).getRole();
        slotsLayout.post(() -> {
            slotsLayout.removeView(slots.get(role));
            slots.remove(role);
        });
    }

    /**
     * Called when the controller is released (left the mic, removed by the host, or an error).
     */
    @Override
    public void exitInteractive() {
        flow = null;
        slotsLayout.post(() -> {
            slotsLayout.removeAllViews();
            slots.clear();
            controls.setVisibility(View.GONE);
        });
    }

    @Override
    public void onDestroy() {
        if (flow != null) {
            flow.release();
        }
        super.onDestroy();
    }
}
