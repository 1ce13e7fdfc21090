package com.yongchun.library.utils;

import android.app.Activity;
import android.database.Cursor;
import androidx.loader.content.CursorLoader;

import com.yongchun.library.model.LocalMediaFolder;
import com.yongchun.library.model.MediaTypeHandlerImpl;

import java.util.List;

/**
 * Runs a handler's MediaStore query through the ContentResolver and hands the cursor to the handler,
 * which turns it into folders. The cursor is closed once the folders are delivered.
 */
public class LocalMediaLoader {

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }

    private Activity activity;
    private MediaTypeHandlerImpl mediaTypeHandler;

    public LocalMediaLoader(Activity activity, MediaTypeHandlerImpl mediaTypeHandler) {
        this.activity = activity;
        this.mediaTypeHandler = mediaTypeHandler;
    }

    public void loadAllMedia(final LocalMediaLoadListener listener) {
        CursorLoader loader = mediaTypeHandler.onCreateLoader(0, null);
        final Cursor cursor = activity.getContentResolver().query(loader.getUri(), loader.getProjection(),
                loader.getSelection(), loader.getSelectionArgs(), loader.getSortOrder());
        mediaTypeHandler.onLoadFinished(loader, cursor, new LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                listener.loadComplete(folders);
            }
        });
    }
}
