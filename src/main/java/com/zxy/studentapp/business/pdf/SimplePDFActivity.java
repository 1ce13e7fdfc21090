/*
 * Shows a PDF whose path and title come from the launching intent. initContent resolves the path
 * with FileEncryptUtils.handlerUrl, asks Util.checkoutFileWriteOn whether the file is being
 * written, present or missing, and only for a normal file adds a PDFViewPager whose page callback
 * updates the page label. Taps on the pager toggle the page label and mTitleView, back goes
 * through backBusiness, which notifies the static pdfImpl before finishing, and onDestroy passes
 * the same path to encryptOption. Pause and resume are reported to JavaScript, and the share popup
 * receives activity results and new intents.
 */
package com.zxy.studentapp.business.pdf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.veldetra.utils.AndUtilPlugin;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.utils.Util;
import com.alritec.commonlib.utils.WindowManagerUtils;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;
import com.zxy.studentapp.business.share.SharePopupWindow;
import com.zxy.studentapp.common.view.TitleView;

import es.voghdev.pdfviewpager.library.PDFViewPager;

/**
 * pdf显示界面
 */
public class SimplePDFActivity extends BaseActivity {

    @InjectView(R.id.page_tv)
    TextView pageTv;
    @InjectView(R.id.pdf_content)
    LinearLayout mPdfContent;
    @InjectView(R.id.title_view)
    TitleView mTitleView;
    //滑动与显示信息回调
    private PDFViewPager pdfViewPager;
    //是否显示 false显示 true不显示
    private boolean isHide;
    //pdf控制
    public static PDFImpl pdfImpl;
    private String path;
    private SharePopupWindow popwindow;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManagerUtils.fullScreen(this);
        } else {
            WindowManagerUtils.smallScreen(this);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_simple_pdf;
    }

    @Override
    protected void initContent() {
        titleView.getMoreView().setOnClickListener(view -> {
            // Each tap on the more button builds a new popup; popwindow keeps only the latest,
            // which is the one the result and new-intent callbacks are forwarded to.
            popwindow = new SharePopupWindow(SimplePDFActivity.this, getWindow().getDecorView(), false);
        });
        // INVISIBLE rather than GONE keeps the button's space in the title bar when sharing is
        // off.
        titleView.getMoreView().setVisibility(com.alritec.commonlib.view.share.Constants.needShare ? View.VISIBLE : View.INVISIBLE);
        titleView.getBackView().setOnClickListener(view -> {
            backBusiness();
        });
        // The label stays at 1/1 when the path is empty, since no pager is created then.
        pageTv.setText("1/1");
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("path");
            // path is overwritten with the handled value, and onDestroy hands this same value to
            // encryptOption.
            path = FileEncryptUtils.handlerUrl(this, path);
            String title = intent.getStringExtra("title");
            titleView.getTitleTv().setText(title);
            if (!TextUtils.isEmpty(path)) {
                Util.checkoutFileWriteOn(path, new Util.CheckFileCallBack() {
                    @Override
                    public void onWrite() {
                        String tip = LightCache.getInstance(getApplicationContext()).get("zxy.202756");
                        ToastUtils.showInMainThread(TextUtils.isEmpty(tip) ? getResources().getString(R.string.file_writing) : tip, SimplePDFActivity.this);
                        finish();
                    }

                    @Override
                    public void normalFilr() {
                        pdfViewPager = new PDFViewPager(SimplePDFActivity.this, path, mOnClickListener, (currentPage, pageCount) -> {
                            // The +1 turns the page index into a count from one: index 2 of 10
                            // shows 3/10.
                            pageTv.setText((currentPage + 1) + "/" + pageCount);
                        });
                        mPdfContent.addView(pdfViewPager);
                    }

                    @Override
                    public void noFile() {
                        String tip = LightCache.getInstance(getApplicationContext()).get("zxy.1067738");
                        ToastUtils.showInMainThread(TextUtils.isEmpty(tip) ? getResources().getString(R.string.no_file) : tip, SimplePDFActivity.this);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause and resume is reported to JavaScript with an empty argument.
        AndUtilPlugin.pauseToJs("");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndUtilPlugin.resumeToJs("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs backBusiness, which finishes the activity; false is returned for every
            // key, back included.
            backBusiness();
        }
        return false;
    }

    private void backBusiness() {
        // pdfImpl is a public static field that this class never assigns, so it is checked for
        // null before playBack.
        if (pdfImpl != null) {
            pdfImpl.playBack(this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (popwindow != null) {
            popwindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (popwindow != null) {
            popwindow.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileEncryptUtils.encryptOption(this, path);
    }

    /**
     * 点击隐藏显示标题栏与页码信息
     */
    private final View.OnClickListener mOnClickListener = v -> {
        // The first tap hides both views and the next shows them again, with isHide flipped each
        // time.
        if (!isHide) {
            isHide = true;
            pageTv.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
        } else {
            isHide = false;
            pageTv.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
        }
    };


}
