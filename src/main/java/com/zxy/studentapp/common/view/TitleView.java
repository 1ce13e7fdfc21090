/*
 * Header bar that inflates base_title_layout into itself, full width and 50dp high. Its layout
 * direction is right-to-left when GlobalConstants.sIsAr is set and left-to-right otherwise.
 * Getters hand out the back icon, title text, more icon and more text so that screens can fill or
 * hide them.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.InflaterUtils;
import com.zxy.studentapp.R;

/**
 * @description 头部样式
 */
public class TitleView extends RelativeLayout {

    View baseView;
    ImageView backView;
    TextView titleTv;
    ImageView moreView;
    TextView moretv;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {

        baseView = InflaterUtils.inflater(ctx, R.layout.base_title_layout);
        baseView.setLayoutDirection(GlobalConstants.sIsAr ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // dip2px converts the fixed 50dp height into pixels for the current screen density.
        baseView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(ctx, 50)));

        backView = baseView.findViewById(R.id.title_back_img);
        titleTv = baseView.findViewById(R.id.title_tv);
        moreView = baseView.findViewById(R.id.title_more_img);
        moretv = baseView.findViewById(R.id.more_tv);

        // Clearing children first leaves the inflated header as the only child; both constructors
        // call init.
        removeAllViews();
        addView(baseView);
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public ImageView getMoreView() {
        return moreView;
    }

    public TextView getMoreTv() {
        return moretv;
    }

}
