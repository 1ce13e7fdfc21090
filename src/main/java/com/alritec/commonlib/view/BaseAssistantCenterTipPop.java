/*
 * Shows a centered tip popup from a fixed layout whose back image only closes it; it holds no
 * callback or state.
 */
package com.alritec.commonlib.view;

import android.app.Activity;

import com.alritec.commonlib.R;

public class BaseAssistantCenterTipPop extends BaseCenterPop{

    public BaseAssistantCenterTipPop(Activity activity) {
        super(activity, R.layout.assistant_lecturer_tip_pop_layout);
        contentView.findViewById(R.id.image_action_back).setOnClickListener(v -> {
            dismiss();
        });
    }
}
