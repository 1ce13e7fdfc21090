/*
 * Shows a sign-in prompt as a full-size overlay with a countdown. Calling start makes it visible
 * and runs a timer that ticks every 100 ms and shows the whole seconds left. When the timer ends,
 * a toast appears and the view hides. The sign-in button cancels the timer, passes the current id
 * to the callback and hides the view, while the exit button hides it without the callback. The
 * title, button and end texts come from LightCache when it holds non-empty values.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.LightCache;

public class SignInView extends RelativeLayout {
    private TextView signin_title, signin_btn, signin_time;
    private int countDownTime = 0;
    private int timeLimit;
    /**
     * Kept so the buttons and detach can cancel it, and nulled after cancelling so a later cancel
     * is skipped.
     */
    private MyCount myCount;
    private SignInCallBack signInCallBack;
    private String signInId;
    /**
     * True from start until finishView, so start ignores calls while a countdown is already
     * running.
     */
    private boolean isworking = false;

    public SignInView(Context context) {
        super(context);
        init();
    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setSignInCallBack(SignInCallBack signInCallBack) {
        this.signInCallBack = signInCallBack;
    }

    public void setSignInId(String signInId) {
        this.signInId = signInId;
    }

    private void init() {
        // Inflated without a parent, so the layout is added at the end with explicit MATCH_PARENT
        // params to fill this view.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.signin_layout, null);
        signin_title = inflate.findViewById(R.id.signin_title);
        String signintitle = LightCache.getInstance(getContext()).get("zxy.104235");
        if(!TextUtils.isEmpty(signintitle)){
            signin_title.setText(signintitle);
        }
        signin_time = inflate.findViewById(R.id.signin_time);
        signin_btn = inflate.findViewById(R.id.signin_btn);
        String signin = LightCache.getInstance(getContext()).get("zxy.104027");
        if(!TextUtils.isEmpty(signin)){
            signin_btn.setText(signin);
        }
        signin_btn.setOnClickListener(v -> {
            if (myCount != null) {
                myCount.cancel();
                myCount = null;
            }
            if (signInCallBack != null) {
                // Gets the id passed to the last start or setSignInId, which may still be null if
                // neither has been called.
                signInCallBack.callback(signInId);
            }
            finishView();
        });
        inflate.findViewById(R.id.sign_exit).setOnClickListener(v -> {
            if (myCount != null) {
                myCount.cancel();
                myCount = null;
            }
            finishView();
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(inflate, layoutParams);
    }

    /**
     * The time is in seconds, so 30 gives a 30000 ms timer ticking every 100 ms. The title is
     * always set here, replacing any cached title.
     */
    public void start(String signInId, String title, int time) {
        if (isworking) {
            return;
        }
        signin_title.setText(title);
        this.signInId = signInId;
        this.countDownTime = time;
        isworking = true;
        setVisibility(VISIBLE);
        myCount = new MyCount(countDownTime * 1000, 100);
        myCount.start();
    }

    private void finishView() {
        setVisibility(GONE);
        // Clearing the flag lets the next start run again, whichever path ended the countdown.
        isworking = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The countdown ends with the screen, so no tick or end toast follows it.
        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }
        finishView();
        super.onDetachedFromWindow();
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            String endnote = LightCache.getInstance(getContext()).get("zxy.217909936775106560");
            // A missing or empty cached note falls back to the built-in end text.
            Toast.makeText(getContext(), TextUtils.isEmpty(endnote) ? "签到已结束" : endnote, Toast.LENGTH_SHORT).show();
            finishView();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every "%" in the string resource is replaced by the whole seconds left. For example,
            // 12345 ms shows 12, so each value repeats over about ten ticks.
            signin_time.setText(getContext().getString(R.string.signin_time_data).replace("%", millisUntilFinished / 1000 + ""));
        }
    }

    public interface SignInCallBack {
        void callback(String id);
    }

}
