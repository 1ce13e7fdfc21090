/*
 * Wraps a caller-supplied view in the timed prompt. getContentView returns null so the base adds
 * nothing, and this constructor adds the view itself after the base constructor has already shown
 * the dialog. Each label is read from LightCache by key and falls back to a string resource when
 * the cached value is null or empty.
 */
package com.pelvador.uilibs.util.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvador.uilibs.R;
import com.alritec.commonlib.utils.LightCache;

public class RenderDialog extends BaseInvitedFlowDialog {


    public RenderDialog(Context context, View contentView, OptionCallBack optionCallBack) {
        super(context, optionCallBack);
        // contentView must be non-null and not already attached to a parent; it is sized to fill
        // the wrapper.
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addContentView(contentView);
    }

    @Override
    protected String getTitleString() {
        String title = LightCache.getInstance(mContext).get("zxy.186739");
        if (TextUtils.isEmpty(title)) {
            title = mContext.getString(R.string.live_render_tip);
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
        return null;
    }

}
