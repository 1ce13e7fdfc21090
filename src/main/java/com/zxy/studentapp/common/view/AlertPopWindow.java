/*
 * Shows a full-screen confirm popup as soon as it is constructed. It inflates alert_pop_layout and
 * replaces the button and title labels with LightCache strings when these are non-empty. It then
 * sets the message and shows a PopupWindow centred on the anchor view's window. The left button
 * only dismisses; the right one runs the optional AlertSureCallBack and then dismisses. The
 * getters let callers restyle views of a popup that is already showing.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.R;

/**
 * alert弹框提示
 */
public class AlertPopWindow {

    private TextView scorerightbtn, scoreleftbtn,  title,alertcontent;
    private RelativeLayout scorecontent;
    private View line;

    public AlertPopWindow(Context context, View v, String alertContent, final AlertSureCallBack alertSureCallBack) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.alert_pop_layout, null);
        scorerightbtn = view.findViewById(R.id.score_right_btn);
        // Each label keeps its layout text unless the cache holds a non-empty value for its key.
        if (!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105044"))){
            scorerightbtn.setText(LightCache.getInstance(context).get("zxy.105044"));
        }
        scoreleftbtn = view.findViewById(R.id.score_left_btn);
        if (!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105041"))){
            scoreleftbtn.setText(LightCache.getInstance(context).get("zxy.105041"));
        }
        scorecontent = view.findViewById(R.id.score_content);
        alertcontent = view.findViewById(R.id.alert_content);
        line = view.findViewById(R.id.line);
        title = view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105046"))){
            title.setText(LightCache.getInstance(context).get("zxy.105046"));
        }
        alertcontent.setText(alertContent);

        // MATCH_PARENT in both directions makes the popup cover the whole window of the anchor
        // view.
        final PopupWindow popWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.PopupAnimation);
        popWindow.setTouchable(true);
        // The popup is shown inside the constructor, so every new instance opens a new popup, and
        // v must already be attached to a window.
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        scoreleftbtn.setOnClickListener((view1) -> popWindow.dismiss());

        // The callback is skipped when null, and it runs before the dismiss.
        scorerightbtn.setOnClickListener((view1) -> {
            if (alertSureCallBack != null) {
                alertSureCallBack.callback();
            }
            popWindow.dismiss();
        });
    }

    public TextView getScoreleftbtn() {
        return scoreleftbtn;
    }

    public TextView getScorerightbtn() {
        return scorerightbtn;
    }

    public TextView getAlertcontent() {
        return alertcontent;
    }

}
