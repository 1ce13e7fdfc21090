/*
 * Base for dialogs that open centred at full screen size in the invited_dialog style and ignore
 * touches outside their content.
 */
package com.pelvador.uilibs.util.dialog;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.PhoneUtils;

public abstract class BasePelvadorDialog extends Dialog {
    public BasePelvadorDialog(@NonNull Context context) {
        super(context, R.style.invited_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is sized to the whole screen after super has applied the style, so this size
        // wins over any size the style sets.
        lp.width = PhoneUtils.getScreenWidth(context);
        lp.height = PhoneUtils.getScreenHeight(context);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        //点击外部不关闭
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returning false without calling super skips Dialog's own outside-touch cancel check.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        //点击外圈会消失使用Dialog原有的方案，点击外圈不消失使用此方案
        return false;
    }
}
