/*
 * A non-cancelable dialog that fills the screen and shows one line of tip text, set through
 * setTip.
 */
package com.zxy.studentapp.business.media.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alritec.commonlib.utils.InflaterUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.R;

public class LoadingDialog extends Dialog {
    private TextView tipView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
        View inflate = InflaterUtils.inflater(context, R.layout.loading_tv);
        tipView = inflate.findViewById(R.id.laoding_tv_view);
        setContentView(inflate);
        // The back key cannot close it, so the owner must call dismiss.
        setCancelable(false);
        // The window is sized to the full screen and centred, so the dialog covers everything
        // behind it.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = PhoneUtils.getScreenWidth(context);
        attributes.height = PhoneUtils.getScreenHeight(context);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // The tip view's height is a fifth of the screen width, for example 216 px on a 1080 px
        // wide screen.
        tipView.getLayoutParams().height = PhoneUtils.getScreenWidth(context) / 5;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }
}
