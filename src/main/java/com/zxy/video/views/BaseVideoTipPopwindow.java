/*
 * Shows a full-window tip popup as soon as it is constructed, and subclasses supply its text and
 * button action. The constructor inflates the layout, shows it centered over v's window and wires
 * the button to run btnNext and then dismiss. It then calls initView, which asks the subclass for
 * the content and button text. Because these hooks run inside this constructor, subclass fields
 * are not yet assigned, so they must use the context held here.
 */
package com.zxy.video.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.videolib.R;

public abstract class BaseVideoTipPopwindow {

    private final PopupWindow popupWindow;
    private final TextView tip_tip;
    protected Context context;
    private TextView tipBtn;
    private TextView tipContent;

    public BaseVideoTipPopwindow(final Context context, View v) {

        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.video_tip_layout, null);

        tipBtn = view.findViewById(R.id.tip_btn);
        tip_tip = view.findViewById(R.id.tip_tip);
        // A non-empty cached value replaces the layout's text.
        if (!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105046"))) {
            tip_tip.setText(LightCache.getInstance(context).get("zxy.105046"));
        }
        tipContent = view.findViewById(R.id.tip_tv);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        tipBtn.setOnClickListener(view1 -> {
            btnNext();
            popupWindow.dismiss();
        });
        initView();

    }



    public void dismiss() {
        popupWindow.dismiss();
    }

    private void initView() {

        tipContent.setText(getTipContent());

        // A non-empty cached label wins, and getBtnTv is only asked otherwise.
        String btnStr = LightCache.getInstance(context).get("zxy.105044");
        if (TextUtils.isEmpty(btnStr)) {
            tipBtn.setText(getBtnTv());
        } else {
            tipBtn.setText(btnStr);
        }

    }


    protected abstract String getTipContent();

    protected abstract String getBtnTv();

    public abstract void btnNext();


}
