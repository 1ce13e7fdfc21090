/*
 * Course-time tip that picks one of four messages at random and reports button presses to the
 * player through videoTipCb(0). getTipContent chooses pos and getBtnTv then uses that same pos,
 * which works because initView calls them in that order.
 */
package com.zxy.video.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.videolib.R;

public class CourseTimePopWindow extends BaseVideoTipPopwindow {

    /**
     * Fallback texts indexed by pos, used when the cached string for that index is empty.
     */
    private static int[] tipPool = new int[]{
            R.string.video_course_time_tip_one,
            R.string.video_course_time_tip_two,
            R.string.video_course_time_tip_three,
            R.string.video_course_time_tip_four,
    };
    private int pos;
    private TextView btn;
    private TextView content;
    private Context mContext;
    private ZXYVideoPlayer mZxyVideoPlayer;

    public CourseTimePopWindow(ZXYVideoPlayer zxyVideoPlayer, Context context, View container) {
        super(context, container);
        mContext = context;
        mZxyVideoPlayer = zxyVideoPlayer;
    }

    @Override
    protected String getTipContent() {

        // Math.random is below 1, so pos is 0 to 3. This runs inside the super constructor, and
        // because pos has no initializer, the value set here survives construction.
        pos = (int) Math.floor(Math.random() * 4);

        String tipStr = "";
        switch (pos) {
            case 0:
                tipStr = LightCache.getInstance(context).get("zxy.186824");
                break;
            case 1:
                tipStr = LightCache.getInstance(context).get("zxy.186826");
                break;
            case 2:
                tipStr = LightCache.getInstance(context).get("zxy.186827");
                break;
            case 3:
                tipStr = LightCache.getInstance(context).get("zxy.186828");
                break;

        }

        if (TextUtils.isEmpty(tipStr)) {
            tipStr = context.getResources().getString(tipPool[pos]);
        }
        return tipStr;
    }

    @Override
    protected String getBtnTv() {
        // pos 0 has its own key and fallback label, while positions 1 to 3 share the other ones.
        String tipStr = LightCache.getInstance(context).get(pos == 0 ? "zxy.186825" : "186633");

        if (!TextUtils.isEmpty(tipStr)) {
            return tipStr;
        }
        if (pos == 0) {
            return context.getResources().getString(R.string.video_course_time_btn_one);
        } else {
            return context.getResources().getString(R.string.video_course_time_btn_two);
        }
    }

    @Override
    public void btnNext() {
        mZxyVideoPlayer.videoTipCb(0);
    }
}
