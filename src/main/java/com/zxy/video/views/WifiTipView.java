/*
 * Adds a Wi-Fi warning layer to the VideoView whose button forwards to root.onWifiTipSet.
 * wifiTipDisplay formats a byte count into a size label, puts it into the warning string and
 * colors it before showing the layer, or hides the layer when asked.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.videolib.R;

public class WifiTipView {
    private VideoView root;
    private Context mContext;
    private float scale;

    private RelativeLayout wifiControllerWrapper;
    private RelativeLayout wifiTipWrapper;
    private TextView wifiTipText;
    private View wifiTipBtn;

    public WifiTipView(VideoView root, Context mContext) {
        this.root = root;
        this.mContext = mContext;
        scale = mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Must run before wifiTipDisplay; until then wifiTipWrapper is null and that method does
     * nothing.
     */
    public void init() {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        wifiControllerWrapper = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_wifi_tip_layout, null);
        wifiControllerWrapper.setLayoutParams(layoutParams);
        root.addView(wifiControllerWrapper);

        wifiTipWrapper = wifiControllerWrapper.findViewById(R.id.wifi_tip_wrapper);

        wifiTipBtn = wifiControllerWrapper.findViewById(R.id.wifi_tip_btn);
        wifiTipText = wifiControllerWrapper.findViewById(R.id.wifi_tip);
        LightCache.getInstance(mContext).get("zxy.105140");

        wifiTipBtn.setOnClickListener(v -> {
            root.onWifiTipSet();
        });
    }


    /**
     * Shows the data-size warning with totalLength in bytes. The unit is picked by the truncated
     * whole value, e.g. 5,242,880 gives "5.0M", 2,048 gives "2.0KB" and 500 gives "500.0B".
     * String.format uses the default locale, so the decimal mark may be a comma.
     */
    public void wifiTipDisplay(boolean display, float totalLength) {
        if (wifiTipWrapper != null) {
            if (display) {
                String sizeText;
                float b = totalLength;
                float k = b / 1024;
                float m = k / 1024;
                if ((int)m > 0) {
                    sizeText = String.format("%.1f", m) + "M";
                }else if ((int)k > 0) {
                    sizeText = String.format("%.1f", k) + "KB";
                } else {
                    sizeText = String.format("%.1f", b) + "B";
                }
                try {
                    // The cast needs the resource to be plain text; a styled string would fail
                    // here and, like any other exception in this block, is caught and leaves the
                    // tip as it was.
                    String text = (String) mContext.getResources().getText(R.string.wifi_tip_str);
                    // The resource marks where the size goes with "$"; indexOf then finds the
                    // first occurrence of the size text, and if it is absent the span call throws,
                    // so the tip is not shown.
                    String wifiText = text.replace("$",sizeText);
                    SpannableString spannableString = new SpannableString(wifiText);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#42d2ad")),wifiText.indexOf(sizeText),wifiText.indexOf(sizeText)+sizeText.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    wifiTipText.setText(spannableString);
                    wifiTipWrapper.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

            } else {
                // Hiding uses GONE, so the tip takes no layout space.
                wifiTipWrapper.setVisibility(View.GONE);
            }
        }
    }

}
