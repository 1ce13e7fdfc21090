package com.yongchun.library.model;

import android.app.Activity;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.content.CursorLoader;

import java.util.Locale;

/**
 * Loads pictures and mp4 videos (media type 2): the directories holding MediaStore images are listed
 * from disk, so the mp4 files beside them appear too.
 */
public class PicAndVideoTypeHandler extends BaseHandler {

    public PicAndVideoTypeHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean typeFilter(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || fileName.endsWith("mp4");
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mActivity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageTypeHandler.IMAGE_PROJECTION,
                null, null, ImageTypeHandler.IMAGE_PROJECTION[2] + " DESC");
    }

    @Override
    protected int mediaFilter() {
        return 2;
    }
}
