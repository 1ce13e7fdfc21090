/*
 * Invitation dialog that names a media value in its title. The title and button labels come from
 * non-empty cached text, or else from string resources.
 */
package com.zxy.gensee.utils.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.gensee.R;

public class StartInvitedDialog extends BaseInvitedFlowDialog {
    private String mMedia;
    public StartInvitedDialog(Context context, String media, BaseInvitedFlowDialog.OptionCallBack optionCallBack) {
        super(context, optionCallBack);
        mMedia = media;
        mContext = context;

        // Set again here because the title built during the base constructor ran before mMedia
        // was assigned.
        agreeTitle.setText(getTitleString());
    }

    @Override
    protected String getTitleString() {
        // The cached template has its literal "{1}" replaced, while the resource fallback goes
        // through String.format. The first call comes from the base constructor, while mMedia is
        // still null, so the cached path then shows "null".
        String content = LightCache.getInstance(mContext).get("zxy.202744");
        if(!TextUtils.isEmpty(content)) {
            return content.replace("{1}", String.valueOf(mMedia));
        } else {
            return String.format(mContext.getString(R.string.alert_dialog_show_invite), mMedia);
        }
    }

    @Override
    protected String getCancelString() {
        // The getters are first called from the base constructor, before this class's fields
        // exist. They rely only on mContext, which the base assigns before init runs.
        String content = LightCache.getInstance(mContext).get("zxy.105041");
        return TextUtils.isEmpty(content) ? mContext.getString(R.string.gensee_invited_disagree):content;
    }

    @Override
    protected String getSureString() {
        String content = LightCache.getInstance(mContext).get("zxy.105091");
        return TextUtils.isEmpty(content) ? mContext.getString(R.string.gensee_invited_agree):content;
    }
}
