/*
 * Radio button, used in the bottom navigation bar, whose top icon and text colour are built from
 * XML attributes. When both skin attributes name drawables, the checked icon is recoloured with
 * the pre colour from GlobalConstants and the unchecked one is used as is. The text then switches
 * between the two GlobalConstants colours by checked state. The one-argument constructor skips all
 * of this styling.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.ResourceUtils;
import com.alritec.commonlib.utils.StringUtils;
import com.zxy.studentapp.R;

/**
 * 底部导航栏，可换肤
 */
public class SkinRadioButton extends RadioButton {

    public SkinRadioButton(Context context) {
        super(context);
    }

    public SkinRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeColor(context, attrs);
    }

    private void changeColor(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.skinAttrs);

        String skinChecked = typedArray.getString(2);//selected
        String skinUnchecked = typedArray.getString(1);//normal
        // Both names must be non-empty; otherwise the button keeps its default look.
        if (!StringUtils.isEmpty(skinChecked) && !StringUtils.isEmpty(skinUnchecked)) {
            // Resource names are resolved into drawable ids at runtime, and getIdentifier returns
            // 0 for an unknown name.
            int checked = context.getResources().getIdentifier(skinChecked, "drawable", context.getPackageName());
            int unchecked = context.getResources().getIdentifier(skinUnchecked, "drawable", context.getPackageName());

            // 如需把图片替换成统一色调：
            Bitmap bitmap = DisplayUtils.transImgColor(context, checked, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR);
            StateListDrawable drawable = new StateListDrawable();
            // A StateListDrawable uses the first matching state, so the empty catch-all state must
            // be added after the checked state.
            drawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(bitmap));
            drawable.addState(new int[]{}, ResourceUtils.getDrawable(context, unchecked));
            // setCompoundDrawables uses the drawable's current bounds, so they are set here to the
            // intrinsic size, or the icon would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setCompoundDrawables(null, drawable, null, null);

            int[] colors = new int[]{GlobalConstants.DEFAULT_SCANNER_PRE_COLOR, GlobalConstants.DEFAULT_SCANNER_NOR_COLOR};

            // Each states row lines up with the colour at the same index: checked gets the pre
            // colour and unchecked gets the nor colour.
            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_checked};
            states[1] = new int[]{-android.R.attr.state_checked};
            ColorStateList colorList = new ColorStateList(states, colors);
            setTextColor(colorList);
        }
        typedArray.recycle();
    }
}
