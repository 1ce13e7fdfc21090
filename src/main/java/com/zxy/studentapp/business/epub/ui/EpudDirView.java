/*
 * Provides a slide-in table-of-contents panel for the EPUB reader. The panel inflates a list
 * layout, starts hidden, and slides in from the left on showDir. It slides out on closeDir(true)
 * or when the background area is tapped. Entries are appended through updateData. Tapping an entry
 * maps its URL to a book page through the EpubManipulator and hands that page to the
 * EpubNavigator. The manipulator, navigator and activity are injected by setters after
 * construction, and item clicks need the first two set beforehand.
 */
package com.zxy.studentapp.business.epub.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.epub.util.EpubManipulator;
import com.zxy.studentapp.business.epub.util.EpubMenuAdapter;
import com.zxy.studentapp.business.epub.util.EpubMenuBean;
import com.zxy.studentapp.business.epub.util.EpubNavigator;

import java.util.ArrayList;

public class EpudDirView extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * Backing list shared with the adapter; updateData appends to it in place, so the adapter sees
     * changes after notifyDataSetChanged.
     */
    private final ArrayList<EpubMenuBean> epubMenuBeen = new ArrayList<>();
    private final EpubMenuAdapter epubMenuAdapter;
    private final ListView scrollListView;
    private EpubNavigator epubNavigator;
    private final View baseView;
    private TextView btn;
    private EpubManipulator epubManipulator;
    private RelativeLayout rl_bg;
    private EpubMainActivity acitivity;

    public EpudDirView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        baseView = LayoutInflater.from(context).inflate(R.layout.epub_menu_layout, this,
                true);
        scrollListView = baseView.findViewById(R.id.epub_content_lv);
        rl_bg = baseView.findViewById(R.id.rl_bg);
        epubMenuAdapter = new EpubMenuAdapter(context, epubMenuBeen);
        scrollListView.setAdapter(epubMenuAdapter);

        scrollListView.setOnItemClickListener(this);

        // Starts hidden so the first showDir call passes its GONE check and plays the slide-in.
        setVisibility(GONE);

        rl_bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDir(true);
            }
        });
    }

    public void showDir() {
        // Only acts when hidden, so repeated calls don't restart the animation.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            // Slides from 800 pixels left of its resting position to zero over 500 ms.
            Animation mShowAction = new TranslateAnimation(-800f, 0.0f, 0.0f, 0.0f);
            mShowAction.setDuration(500);
            this.startAnimation(mShowAction);
            if (acitivity != null) {
                acitivity.showBg();
            }
            if (btn != null) {
            }
        }
    }

    public void closeDir(boolean flag) {
        if (getVisibility() == VISIBLE) {
            // With flag false nothing happens, even when the panel is visible.
            if (flag) {
                setVisibility(View.GONE);
                Animation mHiddenAction = new TranslateAnimation(0.0f, -800f, 0.0f, 0.0f);
                mHiddenAction.setDuration(300);
                this.startAnimation(mHiddenAction);
                if (acitivity != null) {
                    acitivity.hideBg();
                }
                if (btn != null) {
                }
            }
        }
    }

    public void updateData(ArrayList<EpubMenuBean> data) {
        // Null or empty input is ignored; entries accumulate across calls and duplicates are kept.
        if (data != null && data.size() > 0) {
            this.epubMenuBeen.addAll(data);
            epubMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String ancher = epubMenuBeen.get(position).getUrl();
        String url = ancher;
        // Trims an anchor after the file name: for "ch1.html#sec2", lastIndexOf("html") is 4, so
        // the substring to 8 gives "ch1.html". URLs without "html" are used as they are.
        if (!ancher.endsWith(".html") && ancher.contains("html")) {
            url = ancher.substring(0, ancher.lastIndexOf("html") + 4);
        }
        // Resolves the trimmed URL to a page through the manipulator's map, then moves the
        // selected book to that page.
        String page = epubManipulator.getUrlMap().get(url);
        epubNavigator.setBookPage(page, EpubMainActivity.bookSelector);
        closeDir(true);
    }


    public void setEpubManipulator(EpubManipulator epubManipulator) {
        this.epubManipulator = epubManipulator;
    }

    public void setEpubNavigator(EpubNavigator epubNavigator) {
        this.epubNavigator = epubNavigator;
    }

    public void setBtn(TextView btn) {
        this.btn = btn;
    }

    public void setActivity(EpubMainActivity activity) {
        this.acitivity = activity;
    }
}
