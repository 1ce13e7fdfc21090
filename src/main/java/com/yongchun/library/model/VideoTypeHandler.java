/*
 * Configures BaseMediaInfoHandler for mp4 videos. The loader queries the video store for rows
 * whose duration lies between two bounds, newest first. The same bounds, plus mediaFilter
 * returning 3, make the base class check duration again for each row.
 */
package com.yongchun.library.model;

import android.app.Activity;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.content.CursorLoader;

public class VideoTypeHandler extends BaseMediaInfoHandler {

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION,};
    private String atlestTime;
    private String atmostTime;

    public VideoTypeHandler(int minTime, int maxTime, Activity activity) {
        super(activity);
        // Seconds become millisecond strings for the query arguments: minTime 5 gives "5000", 0
        // gives "3000", and a maxTime of 0 gives Integer.MAX_VALUE. Values above 2147483 wrap
        // around in int multiplication.
        atlestTime = minTime == 0 ? "3000" : String.valueOf(minTime * 1000);
        atmostTime = maxTime == 0 ? Integer.MAX_VALUE + "" : String.valueOf(maxTime * 1000);
    }

    @Override
    protected boolean typeFilter(String fileName) {
        return fileName.endsWith(".mp4");
    }

    @Override
    protected int durationAtLeast() {
        return Integer.parseInt(atlestTime);
    }

    @Override
    protected int durationAtMost() {
        return Integer.parseInt(atmostTime);
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        return new CursorLoader(
                mActivity,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION,
                MediaStore.Video.Media.DURATION + ">=? and " + MediaStore.Video.Media.DURATION + "<=?",
                new String[]{atlestTime, atmostTime},
                VIDEO_PROJECTION[2] + " DESC");
    }

    @Override
    protected int mediaFilter() {
        return 3;
    }
}
