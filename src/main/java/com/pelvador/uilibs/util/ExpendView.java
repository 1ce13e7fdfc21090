/*
 * A centered label-and-arrow toggle that flips an expanded flag on each click, redraws itself and
 * reports the new state to an optional callback. The inner layout is inflated once and added
 * centered. changeView is the one place that maps the flag to text and icon; it runs at
 * construction, on each click and from setText.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.InflaterUtils;
import com.alritec.commonlib.utils.LightCache;

public class ExpendView extends RelativeLayout {

    private TextView textView;
    private ImageView imageView;

    /**
     * Starts collapsed, so the first changeView shows the collapse label and the up arrow.
     */
    boolean expend = false;

    ExpendCallback expendCallback;

    public void setExpendCallback(ExpendCallback expendCallback) {
        this.expendCallback = expendCallback;
    }

    public ExpendView(Context context) {
        super(context);
        initView();
    }

    public ExpendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = InflaterUtils.inflater(getContext(), R.layout.expend_view_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView = view.findViewById(R.id.expend_tv);
        imageView = view.findViewById(R.id.expend_img);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(view, layoutParams);
        // Runs before any click so the collapsed look is shown as soon as the view is built.
        changeView();
        setBackgroundResource(R.drawable.expend_bg);
        setOnClickListener(v -> {
            //扩展
            expend = !expend;
            changeView();
            // The callback is optional; with none set, clicks still toggle and redraw the view.
            if (expendCallback != null) {
                expendCallback.callback(expend);
            }
        });
    }

    /**
     * 根据展开状态切换文字和箭头图标
     */
    private void changeView() {
        String expand = LightCache.getInstance(getContext()).get( "zxy.105158");
        String collapse=LightCache.getInstance(getContext()).get("zxy.105066");

        // Cached labels are used only when both are non-empty; if either is missing, both states
        // fall back to string resources, so the two labels never come from different sources.
        if(!TextUtils.isEmpty(expand)&&!TextUtils.isEmpty(collapse)){
            textView.setText(expend ? expand : collapse);
        }else {

            textView.setText(expend ? R.string.pelvador_expend_tv : R.string.pelvador_close_tv);
        }
        imageView.setImageResource(expend ? R.drawable.down_sanjiao : R.drawable.up_sanjiao);
    }

    /**
     * Sets the state and redraws without calling the callback, so the callback fires only on
     * clicks.
     */
    public void setText(boolean expend) {
        this.expend = expend;
        changeView();
    }

    public interface ExpendCallback {
        void callback(boolean expend);
    }
}
