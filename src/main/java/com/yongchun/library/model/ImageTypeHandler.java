/*
 * Plugs an image-only MediaStore query into BaseMediaInfoHandler, with name and duration filters
 * that accept everything.
 */
package com.yongchun.library.model;

import android.app.Activity;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.content.CursorLoader;

/**
 * Loads pictures only (media type 1): every image row of MediaStore whose file exists, newest first.
 */
public class ImageTypeHandler extends BaseMediaInfoHandler {

    /**
     * PicAndVideoTypeHandler uses this array too; index 2 is DATE_ADDED, the sort column of both
     * queries, so reordering the array changes their sort.
     */
    static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.SIZE};

    public ImageTypeHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean typeFilter(String fileName) {
        // Every name passes, and durations may run from 0 to Integer.MAX_VALUE, so these filters
        // reject nothing.
        return true;
    }

    @Override
    protected int durationAtLeast() {
        return 0;
    }

    @Override
    protected int durationAtMost() {
        return Integer.MAX_VALUE;
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        // There is no selection, so every external image row is returned.
        return new CursorLoader(mActivity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                null, null, IMAGE_PROJECTION[2] + " DESC");
    }

    @Override
    protected int mediaFilter() {
        return 1;
    }
}
