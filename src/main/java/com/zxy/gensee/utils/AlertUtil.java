/*
 * Static helpers for user prompts: a confirm dialog whose buttons appear only for non-null
 * listeners, with labels that prefer non-empty cached text over string resources, and a short
 * toast.
 */
package com.zxy.gensee.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.gensee.R;

public class AlertUtil {

    public static AlertDialog showDialog(Context context, String content,
                                         DialogInterface.OnClickListener okLister,
                                         DialogInterface.OnClickListener cancelLister) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(content);
        // With both listeners null, the dialog has a message and no buttons. Setting the same
        // button again replaces the label, so a non-empty cached text overrides the resource text.
        if (okLister != null) {
            builder.setPositiveButton(context.getString(R.string.gensee_sure), okLister);
            if(!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105044"))) {
                builder.setPositiveButton(LightCache.getInstance(context).get("zxy.105044"), okLister);
            }
        }

        if (cancelLister != null) {
            builder.setNegativeButton(context.getString(R.string.gensee_exit), cancelLister);
            if(!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105041"))) {
                builder.setNegativeButton(LightCache.getInstance(context).get("zxy.105041"), cancelLister);
            }
        }
        // The dialog is only built here. The caller must call show() on it.
        return builder.create();
    }

    /**
     * 显示提示
     */
    public static void toast(Context ctx, String value) {
        // The toast is shown with LENGTH_SHORT; the caller must be on the UI thread.
        Toast.makeText(ctx, value, Toast.LENGTH_SHORT).show();
    }
}
