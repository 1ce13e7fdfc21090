/*
 * Builds and shows a full-screen rating popup that either displays a score the user already gave
 * or lets them submit a new one. The constructor inflates the layout, applies cached label
 * overrides, creates a ScoreController with itself as ScoreCallback, starts the fetch and shows
 * the popup at once. onScore, run on the UI thread, records that an answer arrived and, if a score
 * exists, switches to read-only view mode. The right button closes the popup if no answer has
 * arrived or in view mode; otherwise it wires the average and dismiss callbacks and submits the
 * rating. The context is cast to Activity, so it must be one.
 */
package com.alritec.commonlib.view.score;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.MotionRatingbar;

/**
 * <pre>
 * desc   : 评分pop
 * </pre>
 */
public class ScorePopwindow implements ScoreController.ScoreCallback {
    private Context context;
    private TextView scoreleftbtn;
    private TextView scorerightbtn;
    private RelativeLayout scorecontent;
    private TextView scoredigtal;
    private MotionRatingbar ratingbar;
    private View line;
    private TextView title;

    /**
     * Set once an existing score is loaded; the right button then only closes the popup.
     */
    private boolean isScan = false;

    /**
     * Becomes true on the first onScore call; until then submitting is refused.
     */
    private boolean mIsGet = false;

    private final ScoreController scoreController;

    public ScorePopwindow(Context context, View parent, String busiJson, ScoreController.AvgScoreCallback avgScoreCallback) {
        this.context = context;
        View scorelayout = LayoutInflater.from(context).inflate(R.layout.share_score_layout, null);
        scorerightbtn = scorelayout.findViewById(R.id.score_right_btn);
        String text = LightCache.getInstance(context).get("zxy.105045");
        if (!TextUtils.isEmpty(text))
            scorerightbtn.setText(text);
        scoreleftbtn = scorelayout.findViewById(R.id.score_left_btn);
        text = LightCache.getInstance(context).get("zxy.105041");
        if (!TextUtils.isEmpty(text))
            scoreleftbtn.setText(text);
        scorecontent = scorelayout.findViewById(R.id.score_content);
        scoredigtal = scorelayout.findViewById(R.id.score_digtal);
        ratingbar = scorelayout.findViewById(R.id.ratingbar);
        line = scorelayout.findViewById(R.id.line);
        title = scorelayout.findViewById(R.id.title);
        text = LightCache.getInstance(context).get("zxy.105125");
        if (!TextUtils.isEmpty(text)) title.setText(text);
        text = LightCache.getInstance(context).get("zxy.105125");
        if (!TextUtils.isEmpty(text)) {
            TextView contentTitle = scorelayout.findViewById(R.id.score_content_title);
            contentTitle.setText(text + ":");
        }
        // The fetch starts before the popup is shown, and its answer can arrive at any later time
        // through onScore.
        scoreController = new ScoreController(busiJson, context, this);
        scoreController.checkScoreBusiness();
        final PopupWindow popupWindow = new PopupWindow(
                scorelayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Together with the full-screen size, a tap outside the content area can dismiss the
        // popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        scoreleftbtn.setOnClickListener(v -> popupWindow.dismiss());
        //提交评分
        scorerightbtn.setOnClickListener(v -> {
            // Reached when the fetch has not answered yet or its failure was ignored by the
            // controller.
            if (!mIsGet) {
                ToastUtils.show(context, "未获取到数据,请稍后重试",Toast.LENGTH_SHORT);
                popupWindow.dismiss();
                return;
            }
            if (!isScan) {
                scoreController.setAvgScoreCallback(avgScoreCallback);
                // The controller calls this from its HTTP callbacks, so the dismissal is posted to
                // the UI thread.
                scoreController.setCancelPopCallback(new ScoreController.CancelPopCallback() {
                    @Override
                    public void cancelPop() {
                        ((Activity) context).runOnUiThread(popupWindow::dismiss);
                    }
                });
                // The rating is scaled by ten and truncated: 3.5 stars send 35, and 0 stars send
                // 0, which the controller rejects with a prompt.
                scoreController.postScoreBusiness((int) (ratingbar.getRating() * 10.0f));
            } else {
                popupWindow.dismiss();
            }
        });

        ratingbar.setRatingBarChangeCallback(rating -> {
            // Shows the same tenfold value as float text, so a rating of 3.5 reads "35.0".
            scoredigtal.setText(String.valueOf(rating * 10));
        });
    }

    @Override
    public void onScore(boolean isScored, ScoreResultBean scoreResultBean) {
        ((Activity) context).runOnUiThread(() -> {
            // This is set even when isScored is false, so submitting is allowed once any answer has
            // arrived. A null bean leaves the popup in rating mode.
            mIsGet = true;
            if (isScored) {
                if (scoreResultBean == null) return;
                //评分10分制
                float score = scoreResultBean.getScore();
                title.setText(R.string.score_scan_score_title);
                String text = LightCache.getInstance(context).get("zxy.103942");
                if (!TextUtils.isEmpty(text)) title.setText(text);
                // The stored score is shown as received and the bar is frozen; hiding the left
                // button leaves only the right button, which now just closes.
                ratingbar.setScore(score);
                ratingbar.setMotion(false);
                scoredigtal.setText(score + "");
                scoreleftbtn.setVisibility(View.GONE);
                isScan = true;
            }
        });
    }

    public interface CancelPopCallback {
        void cancelPop();
    }

    /**
     * Adapts AvgScoreCallback so implementers receive the submitted average through onSubmit,
     * since the default callback forwards to it.
     */
    public interface SubmitCalback extends ScoreController.AvgScoreCallback {
        void onSubmit(int score);

        default void callback(int score) { onSubmit(score); }
    }
}
