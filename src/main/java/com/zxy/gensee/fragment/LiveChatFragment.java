/*
 * Builds the chat tab's view from live_chat_layout and, when a cached text entry exists and is
 * non-empty, shows that text in the chat text view instead of the layout's own text.
 */
package com.zxy.gensee.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritec.commonlib.utils.InflaterUtils;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.gensee.R;

/**
 * 聊天
 */
public class LiveChatFragment extends LiveBaseFragment {
    View baseView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = InflaterUtils.inflater(inflater, R.layout.live_chat_layout);
        // The superclass's return value is ignored. This method always returns the inflated
        // baseView, so the layout must be inflated before this call.
        super.onCreateView(inflater, container, savedInstanceState);

        String content = LightCache.getInstance(getContext()).get("zxy.103930");
        // isEmpty treats null and "" alike, so a missing entry keeps the default text.
        if(!TextUtils.isEmpty(content)) {
            ((TextView) baseView.findViewById(R.id.chat)).setText(content);
        }
        return baseView;
    }
}
