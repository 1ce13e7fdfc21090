/*
 * Supplies the invitation variant of the timed prompt. The title and button labels come from
 * LightCache keys, and each falls back to a string resource when the cached value is null or
 * empty; the body is a logo image.
 */
package com.pelvador.uilibs.util.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.LightCache;

public class StartInvitedDialog extends BaseInvitedFlowDialog {

    public StartInvitedDialog(Context context, OptionCallBack optionCallBack) {
        super(context, optionCallBack);

    }

    @Override
    protected String getTitleString() {
        String title = LightCache.getInstance(mContext).get("zxy.104228");
        if (TextUtils.isEmpty(title)) {
            title = mContext.getString(R.string.pelvador_mic_invited_title);
        }
        return title;

    }

    @Override
    protected String getCancelString() {
        String cancelText = LightCache.getInstance(mContext).get("zxy.105041");
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = mContext.getString(R.string.pelvador_invited_disagree);
        }
        return cancelText;

    }

    @Override
    protected String getSureString() {
        String agreeText = LightCache.getInstance(mContext).get("zxy.105091");
        if (TextUtils.isEmpty(agreeText)) {
            agreeText = mContext.getString(R.string.pelvador_invited_agree);
        }
        return agreeText;

    }

    @Override
    protected View getContentView() {
        // Built during the base constructor, so it relies only on mContext, which the base sets
        // before calling this.
        ImageView invitedImg = new ImageView(mContext);
        invitedImg.setImageResource(R.mipmap.bg_invited_logo);
        // FIT_CENTER scales the logo to fit the wrapper while keeping its aspect ratio.
        invitedImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return invitedImg;
    }

}
