/*
 * Template base for screens. onCreate inflates getLayout, injects views with ButterKnife, then
 * wires the title bar's back button to finish. It calls initContent last, so subclasses can use
 * injected fields and titleView there. Each pause runs a hijack check.
 */
package com.zxy.studentapp.business;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.alritec.commonlib.utils.InflaterUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

public abstract class BaseActivity extends BaseInitActivity{

    protected View baseView;
    protected TitleView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        baseView = InflaterUtils.inflater(this, getLayout());
        setContentView(baseView);
        ButterKnife.inject(this);
        initTitle();
        initContent();
    }

    protected abstract int getLayout();

    protected abstract void initContent();

    @Override
    protected void onPause() {
        super.onPause();
        PhoneUtils.checkHijack(this);//切换activity的时候检查页面是否被挟持
    }

    private void initTitle(){
        // Every layout from getLayout needs a TitleView with id title_view, or the next line
        // throws NullPointerException.
        titleView = baseView.findViewById(R.id.title_view);
        titleView.getBackView().setOnClickListener(v -> {finish();});
    }


}
