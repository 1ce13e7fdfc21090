package com.pelvador.uilibs.util;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时
 */
public class TimeView extends AppCompatTextView {
    private boolean start;
    private int time = 0;
    private Timer timer;
    private boolean isDestory = false;

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts a one-second counter only once while attached, and later calls do nothing. The
     * first run is immediate, so the text starts at the value for 1.
     */
    public void init() {
        if (start) {
            return;
        }
        start = true;
        isDestory = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time++;
                String text = PelvadorUtil.countTime2Str(time);
               // The task runs on the Timer thread, so setText is posted to the UI thread.
               if (!isDestory){
                   post(() -> setText(text));
               }
            }
        }, 0, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set before cancelling, so a run already in progress skips posting to a
        // detached view.
        isDestory = true;
        if (timer != null) {


            timer.cancel();
        }
        timer = null;
        start = false;
        super.onDetachedFromWindow();
    }

}
