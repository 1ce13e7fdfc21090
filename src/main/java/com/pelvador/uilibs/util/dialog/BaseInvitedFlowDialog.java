/*
 * Shows a timed agree/disagree prompt as soon as it is constructed: the constructor inflates the
 * layout, wires both buttons, and fills the title, labels and an optional body view from the
 * subclass. Each show starts a countdown that rewrites the agree label every second. When the
 * countdown ends, it closes the dialog and calls timeout(). A button press reports option(true) or
 * option(false), and any dismissal cancels the countdown.
 */
package com.pelvador.uilibs.util.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.LightCache;

/**
 * 带同意/拒绝按钮的浮层基类，倒计时结束后自动关闭并回调超时
 */
public abstract class BaseInvitedFlowDialog extends BasePelvadorDialog {
    protected Context mContext;
    protected TextView agreeTitle;
    private TextView agreeView, disagreeView;

    private OptionCallBack optionCallBack;

    /**
     * Countdown length in seconds, used for both the first label suffix and the timer length: 30
     * gives a 30,000 ms timer.
     */
    private int countTime = 30;
    private MyCount count;
    protected RelativeLayout wrapper;

    protected BaseInvitedFlowDialog(Context context, OptionCallBack optionCallBack) {
        super(context);
        this.optionCallBack = optionCallBack;
        // Set before init because init calls the abstract getters, and their overrides read
        // mContext before the subclass constructor runs.
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_show_local_render, null);
        setContentView(view);
        agreeTitle = view.findViewById(R.id.agree_title);
        agreeView = view.findViewById(R.id.tv_invited_agree);
        disagreeView = view.findViewById(R.id.tv_invited_disagree);
        String disagreeText = LightCache.getInstance(mContext).get("zxy.105041");
        if (!TextUtils.isEmpty(disagreeText)) {
            disagreeView.setText(disagreeText);
        }
        wrapper = view.findViewById(R.id.local_active_view);
        agreeView.setOnClickListener(v -> {
            optionCallBack.option(true);
            dismiss();
        });
        disagreeView.setOnClickListener(v -> {
            optionCallBack.option(false);
            dismiss();
        });
        // Runs inside the base constructor, before any subclass field is initialised; a null view
        // is skipped.
        View content = this.getContentView();
        addContentView(content);
        agreeTitle.setText(this.getTitleString());

        this.setOnShowListener(dialog -> {
            agreeView.setText(getSureString() + "(" + countTime + "s)");
            // Created once, then restarted on each later show.
            if (count == null) {
                count = new MyCount(countTime * 1000, 1000);
            }
            count.start();
        });

        this.setOnDismissListener(dialog -> {
            // Cancelling here stops timeout() from following a button press.
            if (count != null) {
                count.cancel();
            }
        });
        disagreeView.setText(getCancelString());
        agreeView.setText(getSureString());
        // Code in a subclass constructor runs after this show() call.
        show();
    }

    protected void addContentView(View content) {
        if (content == null) {
            return;
        }
        wrapper.addView(content);

    }

    protected abstract String getTitleString();

    protected abstract String getCancelString();

    protected abstract String getSureString();

    protected abstract View getContentView();


    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 29,400 ms left shows as (29s).
            agreeView.setText(getSureString() + "(" + millisUntilFinished / 1000 + "s)");

        }

        @Override
        public void onFinish() {
            if (isShowing()) {
                dismiss();
            }
            if (optionCallBack != null) {
                optionCallBack.timeout();
            }
        }

    }

    public interface OptionCallBack {
        void option(boolean state);

        void timeout();

    }

}
