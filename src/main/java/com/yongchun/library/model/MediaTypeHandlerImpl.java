package com.yongchun.library.model;

import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.yongchun.library.utils.LocalMediaLoader;

/**
 * One kind of media for the selector: the query it needs and how its rows become folders.
 */
public interface MediaTypeHandlerImpl {

    CursorLoader onCreateLoader(int id, Bundle args);

    void onLoadFinished(Loader<Cursor> loader, Cursor data, LocalMediaLoader.LocalMediaLoadListener localMediaLoadListener);
}
