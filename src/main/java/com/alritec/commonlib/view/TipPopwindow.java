/*
 * Builds and shows at once a full-screen PopupWindow centred over parent, with a title, the given
 * content and two buttons. Non-empty cached strings replace the default button and title labels.
 * The left button only dismisses. The right button runs the callback and then dismisses. Only the
 * button listeners hold a reference to the window.
 */
package com.alritec.commonlib.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.LightCache;

public class TipPopwindow {

    private TextView title;
    private TextView content;
    private TextView scoreleftbtn;
    private TextView scorerightbtn;
    private View line;
    private Context context;

    /**
     * The popup is shown from inside the constructor using parent's window, so parent must already
     * be attached when this runs.
     */
    public TipPopwindow(Context context, View parent, String content, TipCallback tipCallback) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.tip_pop_layout, null);
        scorerightbtn = view.findViewById(R.id.score_right_btn);
        if (!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105044"))){
            scorerightbtn.setText(LightCache.getInstance(context).get("zxy.105044"));
        }
        scoreleftbtn = view.findViewById(R.id.score_left_btn);
        if (!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105041"))){
            scoreleftbtn.setText(LightCache.getInstance(context).get("zxy.105041"));
        }
        line = view.findViewById(R.id.line);
        title = view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105046"))){
            title.setText(LightCache.getInstance(context).get("zxy.105046"));
        }
        this.content = view.findViewById(R.id.score_content_tv);
        this.content.setText(content);
        PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
        scoreleftbtn.setOnClickListener(v -> window.dismiss());
        scorerightbtn.setOnClickListener(v -> {
            // The callback runs before the dismiss and is not null-checked, so callers must pass
            // one if the right button can be pressed.
            tipCallback.callback();
            window.dismiss();
        });
    }

    public interface TipCallback{
        void callback();
    }

}
