/*
 * Shows a three-tab file picker in which a ViewPager hosts the SD card, Weixin and QQ source
 * fragments. Tab titles come from LightCache when a value is cached and from string resources
 * otherwise. Selected entries are kept in a string-keyed map that other code reaches through
 * getHashMap. The title bar's upload icon returns one key of that map to the caller under
 * URL_RESULT, and the back icon just finishes. Callers build the launching Intent with newIntent,
 * which stores the upload URL under URL_TAG.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileFragmentAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.BaseFileFragment;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.FileQQSourceFragment;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.FileSDCardSourceFragment;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.FileWeixinSourceFragment;
import com.zxy.studentapp.common.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件类选择器呈现主界面
 */
public class FileActivity extends AppCompatActivity {

    private String[] titles = null;
    private TabLayout tabLayout;
    private FileViewPager viewPager;

    /**
     * Keyed by string; finishWithIntent returns one of these keys, so whatever fills the map
     * decides what the caller receives.
     */
    private HashMap<String, BaseFileInfo> hashMap = new HashMap<>();// 存放数据的集合

    private static final String URL_TAG = "uploadurl";
    public static final String URL_RESULT = "resulturl";

    /**
     * Builds the Intent that opens this screen and carries the given URL as an extra under
     * URL_TAG.
     */
    public static Intent newIntent(Context context, String uploadurl) {
        Intent intent = new Intent(context, FileActivity.class);
        intent.putExtra(URL_TAG, uploadurl);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_layout);
        initContent();
    }

    protected void initContent() {

        // A non-empty cached value replaces the default tab title, and an empty or null one falls
        // back to the string resource. The QQ tab has no cached override.
        String localtitle = LightCache.getInstance(getApplicationContext()).get("zxy.202763");
        String wechattitle = LightCache.getInstance(getApplicationContext()).get("zxy.202766");

        titles = new String[3];
        titles[0] = TextUtils.isEmpty(localtitle) ? getString(R.string.file_source_sd) : localtitle;

        titles[1] = TextUtils.isEmpty(wechattitle) ? getString(R.string.file_source_weixin) : wechattitle;
        titles[2] = getString(R.string.file_source_qq);

        viewPager = findViewById(R.id.file_viewpager);
        // 设置viewpager是否可以滑动
        viewPager.setScanScroll(true);
        tabLayout = findViewById(R.id.tl_tabs);
        // Fragments are added in the same order as titles, so index 0 is the SD card tab, 1 is
        // Weixin and 2 is QQ.
        List<BaseFileFragment> fragmentList = new ArrayList<>(3);
        fragmentList.add(new FileSDCardSourceFragment());
        fragmentList.add(new FileWeixinSourceFragment());
        fragmentList.add(new FileQQSourceFragment());
        viewPager.setAdapter(new BaseFileFragmentAdapter(getSupportFragmentManager(), fragmentList, titles));
        // Links tab taps and page swipes to each other.
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager的缓存为3帧
        viewPager.setOffscreenPageLimit(2);

        TitleView titleview = findViewById(R.id.title_view);
        titleview.getMoreView().setVisibility(View.VISIBLE);
        // 扩大点击区域
        DisplayUtils.expandTouchArea(this, titleview.getMoreView());
        titleview.getMoreView().setImageResource(R.drawable.shangchuan);
        // The upload icon ends the screen with a result, and the back icon ends it without one.
        titleview.getMoreView().setOnClickListener(v -> finishWithIntent());
        titleview.getBackView().setOnClickListener(v -> finishActivity());
        titleview.getTitleTv().setText(R.string.activity_file_name);
    }

    public HashMap<String, BaseFileInfo> getHashMap() {
        return hashMap;
    }

    /**
     * 摧毁自己并携带上想要返回数据的Intent
     */
    public void finishWithIntent() {
        // The loop stops after the first key the HashMap yields, and HashMap order is not
        // insertion order. With an empty map no result is set, so the caller sees RESULT_CANCELED.
        for (String key : hashMap.keySet()) {
            Intent intent = new Intent();
            intent.putExtra(URL_RESULT, key);
            setResult(RESULT_OK, intent);
            break;
        }
        finishActivity();
    }

    /**
     * 关闭当前界面
     */
    private void finishActivity() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PhoneUtils.checkHijack(this);
    }
}
