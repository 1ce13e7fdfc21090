/*
 * Centred popup with a message and a single button, both taken from tip; the button only dismisses
 * it.
 */
package com.alritec.commonlib.view;

import android.app.Activity;
import android.widget.TextView;

import com.alritec.commonlib.R;

public class NetworkRequestPop extends BaseCenterPop {

    public NetworkRequestPop(Activity activity, String[] tip){
        super(activity,R.layout.tip_pop_network_layout);
        initView(tip);
    }

    /**
     * tip needs at least two entries: [0] is the message and [1] is the button label.
     */
    private void initView(String[] tip){
        ((TextView)contentView.findViewById(R.id.score_content_tv)).setText(tip[0]);
        ((TextView)contentView.findViewById(R.id.score_right_btn)).setText(tip[1]);
        contentView.findViewById(R.id.score_right_btn).setOnClickListener(view -> option());
    }

    private void option(){
        dismiss();
    }
}
