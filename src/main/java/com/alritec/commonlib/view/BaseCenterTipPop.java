/*
 * Shows a centered two-button prompt and reports which button was pressed. The caller passes the
 * message and both button labels. After the popup has closed, the OnBtnOption receives CONFIRM for
 * the right button or CANCEL for the left.
 */
package com.alritec.commonlib.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.LightCache;

public class BaseCenterTipPop extends BaseCenterPop {

    public static final String CONFIRM= "confirm";
    public static final String CANCEL = "cancel";

    private final OnBtnOption option;

    /**
     * text must hold at least three entries, in the order message, left label, right label; fewer
     * throws ArrayIndexOutOfBoundsException in initView.
     */
    public BaseCenterTipPop(Activity activity,String[] text, OnBtnOption option) {
        super(activity, R.layout.tip_pop_layout);
        this.option = option;
        initView(text);
    }

    private void initView(String[] text) {
        // The title is replaced only when the cache holds a non-empty override; otherwise the
        // layout's own title stays.
        if (!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105046")))
            ((TextView)contentView.findViewById(R.id.title)).setText(LightCache.getInstance(context).get("zxy.105046"));
        ((TextView)contentView.findViewById(R.id.score_content_tv)).setText(text[0]);
        ((TextView)contentView.findViewById(R.id.score_left_btn)).setText(text[1]);
        ((TextView)contentView.findViewById(R.id.score_right_btn)).setText(text[2]);
        contentView.findViewById(R.id.score_right_btn).setOnClickListener(v -> {
            option(CONFIRM);
        });
        contentView.findViewById(R.id.score_left_btn).setOnClickListener(v -> {
            option(CANCEL);
        });
    }

    private void option(String action){
        dismiss();
        option.nextAction(action);
    }


    public interface OnBtnOption{
        void nextAction(String action);
    }

}
