package com.zxy.studentapp.business.epub.ui;

import android.app.Activity;

import com.alritec.commonlib.view.MyDialog;

/**
 * The common loading dialog, shown and dismissed only when that changes anything.
 */
public class LoadDialog extends MyDialog {
    private final Activity activity;

    public LoadDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void loadDialogShow() {
        if (!isShowing() && !activity.isFinishing()) {
            show();
        }
    }

    public void loadDialogDismiss() {
        if (isShowing()) {
            dismiss();
        }
    }
}
