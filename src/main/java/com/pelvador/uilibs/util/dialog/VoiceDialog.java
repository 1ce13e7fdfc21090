/*
 * Supplies the voice variant of the timed prompt. The title and labels come from LightCache keys
 * with string-resource fallbacks for null or empty values, and the body is a tip image. It uses
 * the same button label keys and fallbacks as RenderDialog.
 */
package com.pelvador.uilibs.util.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.LightCache;

public class VoiceDialog extends BaseInvitedFlowDialog {

    public VoiceDialog(Context context, OptionCallBack optionCallBack) {
        super(context, optionCallBack);

    }

    @Override
    protected String getTitleString() {
        String title = LightCache.getInstance(mContext).get("zxy.186740");
        if (TextUtils.isEmpty(title)) {
            // An empty cache entry counts as missing, just like null.
            title = mContext.getString(R.string.live_voice_tip);
        }
        return title;

    }


    @Override
    protected String getCancelString() {
        String cancelText = LightCache.getInstance(mContext).get("zxy.105052");
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = mContext.getString(R.string.pelvador_disagree);
        }
        return cancelText;

    }

    @Override
    protected String getSureString() {
        String agreeText = LightCache.getInstance(mContext).get("zxy.104229");
        if (TextUtils.isEmpty(agreeText)) {
            agreeText = mContext.getString(R.string.pelvador_agree);
        }
        return agreeText;
    }

    @Override
    protected View getContentView() {
        ImageView voiceImg = new ImageView(mContext);
        voiceImg.setImageResource(R.mipmap.bg_voice_tip);
        // FIT_XY stretches the image to fill the wrapper on each axis independently, so its aspect
        // ratio is not kept.
        voiceImg.setScaleType(ImageView.ScaleType.FIT_XY);
        return voiceImg;
    }


}
