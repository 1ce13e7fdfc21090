/*
 * Shows a fixed-size dialog in the centre of the screen, with the loading layout by default, and
 * can replace its message with a cached string. The back key always closes it and first notifies a
 * listener that fires only once. Width and height are given in dp and converted to pixels with the
 * screen density.
 */
package com.alritec.commonlib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.LightCache;

public class MyDialog extends Dialog{
    private DialogDismissImpl dismissImpl;
    /**
     * Sizes are in dp and are multiplied by the density in the constructor.
     */
    private static int default_width = 160; //默认宽度
    private static int default_height = 120;//默认高度
    private TextView message;

    public MyDialog(Context context){
        this(context,default_width,default_height, R.layout.common_dialog_loading, R.style.Theme_dialog);
    }
    public MyDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        setContentView(layout);
        message = findViewById(R.id.message);
        // The cached text replaces the layout's message only when it is non-empty.
        if (!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.186629"))){
            message.setText(LightCache.getInstance(context).get("zxy.186629"));
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: 160 dp wide at density 2.0 gives 320 pixels.
        float density = getDensity(context);
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    private float getDensity(Context context){
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    public interface DialogDismissImpl{
        void dismissControll();
    }

    public void setMessageText(CharSequence str){
        message.setText(str);
    }

    /**
     * Returning false without calling super skips Dialog's own touch handling, so a tap outside
     * does not cancel the dialog through this method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener is cleared after it is called, so it fires at most once for each
        // setDismissImpl. Returning true for every key consumes all key-down events, including
        // back when the dialog is not showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()){
            if (dismissImpl != null){
                dismissImpl.dismissControll();
                dismissImpl = null;
            }
            dismiss();
        }
        return true;
    }

    public void setDismissImpl(DialogDismissImpl dismissImpl) {
        this.dismissImpl = dismissImpl;
    }
}
