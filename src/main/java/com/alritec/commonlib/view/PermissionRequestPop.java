/*
 * Centred popup that explains a denied permission and offers to open the settings page. The
 * permission's position in PhoneUtils.permissionArray picks a cached label, or a built-in default
 * word. That label is put into either a cached content template or a string resource. The title
 * and button texts are replaced by cached strings only when those are non-empty.
 */
package com.alritec.commonlib.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.PhoneUtils;

public class PermissionRequestPop extends BaseCenterPop {

    public PermissionRequestPop(Activity activity, int layout, String permission){
        super(activity,layout);
        initView(permission);
    }

    private void initView(String permission){
        // A permission not found in the list (indexOf returns -1) or past index 2 matches no case,
        // so sub stays empty and the sentence is filled with an empty string.
        String sub = "";
        switch (PhoneUtils.permissionArray.indexOf(permission)){
            case 0:
                sub = LightCache.getInstance(context).get("zxy.214965532217184256");
                if (TextUtils.isEmpty(sub)){
                    sub = "相机";
                }
                break;
            case 1:
                sub = LightCache.getInstance(context).get("zxy.214965509525999616");
                if (TextUtils.isEmpty(sub)){
                    sub = "存储";
                }
                break;
            case 2:
                sub = LightCache.getInstance(context).get("zxy.214965484574085120");
                if (TextUtils.isEmpty(sub)){
                    sub = "录音";
                }
                break;
        }
        // The cached template is filled by replacing a literal {1}, while the resource fallback
        // goes through String.format, so the two sources use different placeholder syntax.
        String contentText = LightCache.getInstance(context).get("zxy.202445");
        if (!TextUtils.isEmpty(contentText)){
            ((TextView)contentView.findViewById(R.id.content)).setText(contentText.replace("{1}",sub));
        }else {
            ((TextView)contentView.findViewById(R.id.content)).setText(String.format(context.getResources().getString(R.string.permission_failed_content),sub));
        }
        String cancel = LightCache.getInstance(context).get("zxy.105041");
        if (!TextUtils.isEmpty(cancel)){
            ((TextView)contentView.findViewById(R.id.cancel)).setText(cancel);
        }
        String title = LightCache.getInstance(context).get("zxy.202444");
        if (!TextUtils.isEmpty(title)){
            ((TextView)contentView.findViewById(R.id.title)).setText(title);
        }
        String set = LightCache.getInstance(context).get("zxy.214965362591141888");
        if (!TextUtils.isEmpty(set)){
            ((TextView)contentView.findViewById(R.id.go_set)).setText(set);
        }
        contentView.findViewById(R.id.cancel).setOnClickListener(view -> option());
        // Casts context to Activity to open the permission settings, then dismisses the popup just
        // as cancel does.
        contentView.findViewById(R.id.go_set).setOnClickListener(view -> {PhoneUtils.toPermissionSetting((Activity) context);option();});
    }

    private void option(){
        dismiss();
    }
}
