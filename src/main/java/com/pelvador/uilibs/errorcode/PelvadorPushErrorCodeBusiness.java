package com.pelvador.uilibs.errorcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.pelvador.uilibs.bean.PelvadorDetailInfo;

/**
 * Shows why a mobile broadcast could not start and offers to watch the live instead.
 */
public class PelvadorPushErrorCodeBusiness {
    private Activity activity;
    private PelvadorDetailInfo detailInfo;

    /**
     * @param liveMode the live's interactive style; every mode gets the same choice
     */
    public PelvadorPushErrorCodeBusiness(int liveMode, Activity activity, PelvadorDetailInfo detailInfo) {
        this.activity = activity;
        this.detailInfo = detailInfo;
    }

    /**
     * May be called from any thread. The dialog shows the live's subject and the error message;
     * OK runs watchCallback, cancel only closes. Nothing shows once the activity is finishing.
     */
    public void processErrorCode(String errMessage, Runnable watchCallback) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> watchCallback.run())
                    .setNegativeButton(android.R.string.cancel, null);
            if (detailInfo != null && !TextUtils.isEmpty(detailInfo.getSubject())) {
                builder.setTitle(detailInfo.getSubject());
            }
            if (!TextUtils.isEmpty(errMessage)) {
                builder.setMessage(errMessage);
            }
            builder.show();
        });
    }
}
