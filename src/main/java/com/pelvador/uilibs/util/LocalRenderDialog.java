/*
 * A confirmation dialog that inflates a two-button layout and hosts a caller-supplied view in a
 * container. It reports which button was tapped through OptionCallBack, then dismisses itself. The
 * Context-only constructor builds and shows the dialog at once, so the callback and render view
 * are attached to a dialog that is already visible.
 */
package com.pelvador.uilibs.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.LightCache;

public class LocalRenderDialog extends AlertDialog {
    private Context mContext;
    private RelativeLayout wrapper;
    private OptionCallBack optionCallBack;
    private TextView agreeView;
    private TextView disagreeView;
    private View renderView;

    /**
     * Both click handlers call this callback without a null check, so it must be set before the
     * user taps either button.
     */
    public void setOptionCallBack(OptionCallBack callBack){
        this.optionCallBack=callBack;
    }

    public interface OptionCallBack{
        void option(boolean isOk);
    }

    /**
     * The container is looked up in init(), which only the single-argument constructor runs.
     */
    public void setRenderView(View renderView){
        this.renderView=renderView;
        wrapper.addView(renderView);
    }

    public LocalRenderDialog(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    protected LocalRenderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext=context;
    }

    protected LocalRenderDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext=context;
    }
    private void init() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_show_local_render, null);
        setView(rootView);
        agreeView=rootView.findViewById(R.id.tv_invited_agree);
        disagreeView=rootView.findViewById(R.id.tv_invited_disagree);
        // A non-empty cached value replaces the label from the layout; an empty or missing value
        // keeps the layout text.
        String disagreeName = LightCache.getInstance(mContext).get("zxy.105041");
        if(!TextUtils.isEmpty(disagreeName)){
            disagreeView.setText(disagreeName);
        }
        wrapper = rootView.findViewById(R.id.local_active_view);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionCallBack.option(true);
                dismiss();
            }
        });
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionCallBack.option(false);
                dismiss();
            }
        });
        // Shown inside the constructor, so the dialog is already on screen when the constructor
        // returns.
        show();
    }
}
