/*
 * Shows the epub layout inside BaseActivity's title-bar frame and sets the layout direction of its
 * inflated root from a global flag.
 */
package com.zxy.studentapp.business.epub.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.alritec.commonlib.GlobalConstants;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;

public class EpubActivity extends BaseActivity {

    @InjectView(R.id.epub_content_view)
    LinearLayout epubContentView;

    @Override
    protected void initContent() {
        initView();

    }

    private void initView() {
        ViewGroup contentView = findViewById(android.R.id.content);
        // The first child of android.R.id.content is the view BaseActivity passed to
        // setContentView, so the direction applies to the whole screen. Children inherit it by
        // default: RTL when sIsAr is true, LTR otherwise.
        View rootView = contentView.getChildAt(0);
        rootView.setLayoutDirection(GlobalConstants.sIsAr ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected int getLayout() {
        return R.layout.epub_layout;
    }
}
