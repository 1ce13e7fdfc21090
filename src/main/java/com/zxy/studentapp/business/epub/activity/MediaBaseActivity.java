package com.zxy.studentapp.business.epub.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zxy.studentapp.business.epub.ui.LoadDialog;
import com.zxy.studentapp.common.bean.MediaPlayBean;

/**
 * Base of the media screens: a loading dialog, and what each screen reports about the media it
 * shows.
 */
public abstract class MediaBaseActivity extends Activity {
    protected LoadDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDialog = new LoadDialog(this);
    }

    @Override
    protected void onDestroy() {
        loadDialog.loadDialogDismiss();
        super.onDestroy();
    }

    /**
     * When the screen was entered.
     */
    public abstract long getInTime();

    public abstract float getProgress();

    public abstract MediaPlayBean getMediaPlayBean();

    public abstract int getVideoViewCurrentPosition();
}
