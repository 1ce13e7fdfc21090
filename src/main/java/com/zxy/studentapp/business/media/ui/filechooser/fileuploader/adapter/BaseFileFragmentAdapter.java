/*
 * Feeds the chooser's pages to a ViewPager by position, taking each page from the fragment list
 * and its tab title from the array at the same index.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment.BaseFileFragment;

import java.util.List;

/**
 * Pages of the file chooser; fragments and titles are paired by index.
 */
public class BaseFileFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFileFragment> fragments;
    private String[] titles;

    public BaseFileFragmentAdapter(FragmentManager fm, List<BaseFileFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        // Both are kept by reference; titles must be at least as long as fragments, or
        // getPageTitle throws for the last pages.
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
