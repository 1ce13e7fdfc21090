/*
 * Base for a full-screen invitation dialog that asks the user to accept or decline and closes
 * itself after a countdown. The constructor inflates the layout, fills the title and both buttons
 * from the subclass's three string getters, shows the dialog, and starts a timer that rewrites the
 * accept label every second. A button click reports the choice through OptionCallBack and
 * dismisses. Dismissal cancels the timer, so timeout() fires only if the countdown ends first.
 */
package com.zxy.gensee.utils.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.gensee.R;

public abstract class BaseInvitedFlowDialog extends BasePelvadorDialog {
    /**
     * Countdown length in seconds. It is multiplied by 1000 to give the timer's milliseconds: 30
     * gives 30000 ms.
     */
    private int countTime = 30;
    private TextView agreeView;
    private TextView disagreeView;
    protected TextView agreeTitle;
    private OptionCallBack optionCallBack;
    private MyCount count;
    protected Context mContext;

    protected BaseInvitedFlowDialog(Context context, OptionCallBack optionCallBack) {
        super(context);
        this.optionCallBack = optionCallBack;
        this.mContext = context;
        // init runs inside this constructor, so subclass overrides of the getters run before the
        // subclass's own fields are assigned.
        init(context);
    }

    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.gense_tip_pop_layout, null);
        setContentView(inflate);
        agreeTitle = inflate.findViewById(R.id.score_content_tv);
        if(!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105046"))) {
            ((TextView)inflate.findViewById(com.alritec.commonlib.R.id.title)).setText(LightCache.getInstance(context).get("zxy.105046"));
        }
        agreeView = inflate.findViewById(R.id.score_right_btn);
        if(!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105044"))) {
            agreeView.setText(LightCache.getInstance(context).get("zxy.105044"));
        }
        disagreeView = inflate.findViewById(R.id.score_left_btn);
        if(!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105041"))) {
            disagreeView.setText(LightCache.getInstance(context).get("zxy.105041"));
        }

        // The choice is reported before dismiss(). Dismissing then cancels the timer through the
        // dismiss listener, so no timeout follows a click.
        agreeView.setOnClickListener(v -> {
            optionCallBack.option(true);
            dismiss();
        });
        disagreeView.setOnClickListener(v -> {
            optionCallBack.option(false);
            dismiss();
        });
        agreeTitle.setText(getTitleString());
        disagreeView.setText(getCancelString());
        agreeView.setText(getSureString());
        // The dialog becomes visible as soon as it is constructed; callers need not call show().
        show();
        count = new MyCount(countTime * 1000L, 1000);
        // This is the only place the timer is cancelled on dismissal. A later setOnDismissListener
        // call would replace it.
        setOnDismissListener(dialog -> count.cancel());
        count.start();
    }


    abstract protected String getTitleString();

    abstract protected String getCancelString();

    abstract protected String getSureString();


    /**
     * option receives true for accept and false for decline. timeout is called when the countdown
     * ends with no choice made.
     */
    public interface OptionCallBack {
        void option(boolean isYes);

        void timeout();
    }

    class MyCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the value. For example, 29500 ms left gives "(29s)" after
            // the accept text.
            agreeView.setText(getSureString() + "(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Dismiss only if still showing. Because the dismiss listener cancels the timer, this
            // finish normally runs only when no button was pressed.
            if (BaseInvitedFlowDialog.this.isShowing()) {
                BaseInvitedFlowDialog.this.dismiss();
            }
            if (optionCallBack != null) {
                optionCallBack.timeout();
            }
        }
    }
}
