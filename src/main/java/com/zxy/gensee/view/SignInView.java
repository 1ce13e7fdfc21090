/*
 * Builds all of its views in code and starts hidden. start cancels any running timer, shows the
 * full count, then starts a CountDownTimer that ticks once a second. myCount is shared by start
 * and finish. finish is the only exit: the button and the timer's end both reach it, and it stops
 * the timer, hides the prompt and then calls the callback.
 */
package com.zxy.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.DisplayUtils;

/**
 * Rollcall prompt laid over the video: a title, the seconds left and a sign-in button. The button
 * reports true, the end of the countdown reports false; either hides the prompt.
 */
public class SignInView extends RelativeLayout {
    /**
     * Set by start and by each tick with the seconds that remain.
     */
    private TextView timeView;
    /**
     * The running countdown, or null once finish has run.
     */
    private MyCount myCount;
    /**
     * May stay null; finish then only hides the prompt.
     */
    private SignInCallBack signInCallBack;

    public SignInView(Context context) {
        super(context);
        init();
    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSignInCallBack(SignInCallBack signInCallBack) {
        this.signInCallBack = signInCallBack;
    }

    private void init() {
        // The semi-transparent backdrop dims the video while the prompt is up.
        setBackgroundColor(0x99000000);
        // Touches on the dimmed area stay here instead of reaching the player below.
        setClickable(true);

        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes are in dp and go through DisplayUtils.dip2px, so the box scales with screen
        // density.
        int padding = DisplayUtils.dip2px(getContext(), 16);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable boxBg = new GradientDrawable();
        boxBg.setColor(Color.WHITE);
        boxBg.setCornerRadius(DisplayUtils.dip2px(getContext(), 8));
        box.setBackground(boxBg);

        TextView titleView = new TextView(getContext());
        titleView.setText("老师发起了点名签到");
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        box.addView(titleView);

        timeView = new TextView(getContext());
        timeView.setTextColor(Color.GRAY);
        timeView.setTextSize(14);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.topMargin = DisplayUtils.dip2px(getContext(), 8);
        box.addView(timeView, timeParams);

        TextView signInBtn = new TextView(getContext());
        signInBtn.setText("签到");
        signInBtn.setTextColor(Color.WHITE);
        signInBtn.setTextSize(15);
        signInBtn.setGravity(Gravity.CENTER);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(0xFF1E88E5);
        btnBg.setCornerRadius(DisplayUtils.dip2px(getContext(), 4));
        signInBtn.setBackground(btnBg);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 120), DisplayUtils.dip2px(getContext(), 36));
        btnParams.topMargin = DisplayUtils.dip2px(getContext(), 12);
        box.addView(signInBtn, btnParams);
        // The click goes through finish, which cancels the timer first, so the timer's end can't
        // also report false after a sign-in.
        signInBtn.setOnClickListener(v -> finish(true));

        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(box, boxParams);
        // Stays hidden until start is called.
        setVisibility(GONE);
    }

    /**
     * Shows the prompt for the given seconds. A new rollcall replaces a running one.
     */
    public void start(int seconds) {
        // Cancelling first stops two timers from writing the same text and calling finish twice.
        if (myCount != null) {
            myCount.cancel();
        }
        // Sets the text before the prompt appears, so it never shows stale text before the first
        // tick.
        showTime(seconds);
        setVisibility(VISIBLE);
        // The 1000L makes the product a long, so large counts don't overflow int; 30 seconds gives
        // a 30000 ms timer that ticks every 1000 ms.
        myCount = new MyCount(seconds * 1000L, 1000);
        myCount.start();
    }

    /**
     * Clearing myCount means a second call has nothing to cancel; it still hides the prompt and
     * reports again.
     */
    private void finish(boolean signIn) {
        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }
        // Hidden before the callback, so the callback already finds the prompt gone.
        setVisibility(GONE);
        if (signInCallBack != null) {
            signInCallBack.callBack(signIn);
        }
    }

    private void showTime(long seconds) {
        timeView.setText("剩余 " + seconds + " 秒");
    }

    /**
     * Not static, so its callbacks can reach showTime and finish on this view.
     */
    class MyCount extends CountDownTimer {
        MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounded up, so a 30 s rollcall starts at 30 and never shows 0 before it ends.
            showTime((millisUntilFinished + 999) / 1000);
        }

        @Override
        public void onFinish() {
            // Reports false through the same path the button uses.
            finish(false);
        }
    }

    /**
     * Receives true when the user signs in, false when the time runs out.
     */
    public interface SignInCallBack {
        void callBack(boolean signIn);
    }
}
