/*
 * Shows a centered download-progress popup whose labels come from LightCache overrides, each
 * falling back to a bundled string resource when the cached value is empty. The caller drives it
 * through updateProgress while downloading. It then calls either finish, which fills the bar and
 * closes the popup, or error, which reveals the retry button. Tapping retry closes the popup and
 * hands control back through ApkPopCallBack.
 */
package com.alritec.commonlib.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.LightCache;

public class ApkPopwindow extends BaseCenterPop {

    private final Activity activity;
    private ProgressBar popProgressView;
    private TextView popDownloadTv, retryBtn;

    public ApkPopwindow(Activity activity, ApkPopCallBack callBack) {
        super(activity, R.layout.pop_verison_download);
        // initView runs before activity is assigned, so it must use the inherited context;
        // activity is first read later, in updateProgress.
        initView(callBack);
        this.activity = activity;
    }

    private void initView(ApkPopCallBack callBack){
        popProgressView = contentView.findViewById(R.id.pop_progress_view);
        popDownloadTv = contentView.findViewById(R.id.pop_download_tv);
        retryBtn = contentView.findViewById(R.id.pop_download_retry_btn);
        String text = LightCache.getInstance(context).get("zxy.202437");
        if (!TextUtils.isEmpty(text))retryBtn.setText(text);
        text = LightCache.getInstance(context).get("zxy.202433");
        if (!TextUtils.isEmpty(text))((TextView)contentView.findViewById(R.id.pop_download_tip)).setText(text);
        // The popup closes before control passes to the caller's callback.
        retryBtn.setOnClickListener(v -> {
            dismiss();
            callBack.callback();
        });
    }

    public void updateProgress(int progress){
        String text = LightCache.getInstance(context).get("zxy.202438");
        // Example: progress = 45 shows the label followed by "45%".
        popDownloadTv.setText((TextUtils.isEmpty(text) ? activity.getString(R.string.apk_download_progress) : text) + progress + "%");
        popProgressView.setProgress(progress);
    }

    public void finish(){
        String text = LightCache.getInstance(context).get("zxy.202434");
        popDownloadTv.setText(TextUtils.isEmpty(text) ? context.getString(R.string.apk_download_suc) : text);
        popProgressView.setProgress(100);
        dismiss();
    }

    public void error(){
        String text = LightCache.getInstance(context).get("zxy.202435");
        popDownloadTv.setText(TextUtils.isEmpty(text) ? context.getString(R.string.apk_download_failed) : text);
        // Unlike finish, error leaves the popup open and makes the retry button visible as the way
        // onward.
        retryBtn.setVisibility(View.VISIBLE);
    }

    public interface ApkPopCallBack{
        void callback();
    }
}
