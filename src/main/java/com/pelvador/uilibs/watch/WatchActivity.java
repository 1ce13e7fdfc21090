package com.pelvador.uilibs.watch;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pelvador.business.PelvadorSDK;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.WatchParam;
import com.pelvador.uilibs.chat.QuestionFragment;
import com.pelvador.uilibs.chat.QuestionPresenter;
import com.pelvador.uilibs.util.PelvadorUtil;
import com.pelvador.uilibs.util.dialog.BaseInvitedFlowDialog;
import com.pelvador.uilibs.util.dialog.StartInvitedDialog;

/**
 * Watch screen of a live (type 1) or a playback (type 2): the player area above the detail and
 * Q&A tabs. During a live the player area holds the co-host streams, and the host's invitation
 * opens the join-mic flow.
 */
public class WatchActivity extends FragmentActivity implements View.OnClickListener {
    private WatchParam param;
    private String userId;
    private Fragment detailFragment;
    private QuestionFragment questionFragment;
    private QuestionPresenter presenter;
    private WatchLiveFragment liveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pelvador_watch_activity);
        param = (WatchParam) getIntent().getSerializableExtra("param");
        int type = getIntent().getIntExtra("type", 1);
        userId = PelvadorSDK.getUserId();
        // The Q&A "only mine" filter compares the questions' join id with the signed-in user.
        PelvadorUtil.joinId = userId;

        detailFragment = DetailFragment.newInstance(param.pelvadorDetailInfo, type);
        questionFragment = QuestionFragment.newInstance(param.pelvadorDetailInfo, type, false);
        // Both tabs stay added, so Q&A messages reach its views while the detail tab shows.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.watch_content, detailFragment)
                .add(R.id.watch_content, questionFragment)
                .hide(questionFragment);
        if (type == 1) {
            liveFragment = new WatchLiveFragment();
            transaction.add(R.id.watch_player, liveFragment);
        }
        transaction.commit();
        presenter = new QuestionPresenter(this, questionFragment, param.watchId, userId, this::onInvited);
        findViewById(R.id.watch_tab_detail).setOnClickListener(this);
        findViewById(R.id.watch_tab_question).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean detail = v.getId() == R.id.watch_tab_detail;
        getSupportFragmentManager().beginTransaction()
                .show(detail ? detailFragment : questionFragment)
                .hide(detail ? questionFragment : detailFragment)
                .commit();
    }

    /**
     * The host invited me to the mic; only a live has a co-host area.
     */
    private void onInvited() {
        if (liveFragment == null) {
            return;
        }
        new StartInvitedDialog(this, new BaseInvitedFlowDialog.OptionCallBack() {
            @Override
            public void option(boolean state) {
                if (state) {
                    liveFragment.startInteractive(param.watchId, param.key, userId);
                }
            }

            @Override
            public void timeout() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
