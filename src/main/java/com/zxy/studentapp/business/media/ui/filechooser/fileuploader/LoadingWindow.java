/*
 * Full-screen popup that shows an upload message over an activity. The constructor builds it and
 * displays it at once, setLoadingText changes the message, and dimiss closes it.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.R;

public class LoadingWindow {

    private final PopupWindow loading;
    private final TextView textView;

    public LoadingWindow(Activity context) {
        View inflator = LayoutInflater.from(context).inflate(R.layout.trans_loading_layout, null);
        textView = inflator.findViewById(R.id.content_text);
        // A non-empty cached value replaces the default upload text from resources.
        String uploadtitle = LightCache.getInstance(context).get("zxy.202767");
        if (!TextUtils.isEmpty(uploadtitle)) {
            textView.setText(uploadtitle);
        } else {
            textView.setText(R.string.file_upload);
        }
        loading = new PopupWindow(inflator, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loading.setOutsideTouchable(true);
        loading.setTouchable(true);
        // Shown as soon as it is built, and MATCH_PARENT in both directions makes it cover the
        // whole window.
        loading.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置加载文字信息
     * @param content 信息文本
     */
    public void setLoadingText(String content) {
        textView.setText(content);
    }
    /**
     * 关闭本窗口
     */
    public void dimiss() {
        // Each constructed LoadingWindow shows its own popup, so each one must be closed through
        // its own instance.
        loading.dismiss();
    }
}
