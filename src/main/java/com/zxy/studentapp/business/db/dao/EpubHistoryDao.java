package com.zxy.studentapp.business.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/**
 * Remembers the last page index read in each epub file, keyed by the file path.
 */
public class EpubHistoryDao {

    private final SQLiteDatabase db;

    public EpubHistoryDao() {
        db = LitePal.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS epub_history (path TEXT PRIMARY KEY, page_index INTEGER)");
    }

    /**
     * Returns the saved page index for path, or 0 when none is saved.
     */
    public int getIndex(String path) {
        Cursor cursor = db.rawQuery("SELECT page_index FROM epub_history WHERE path = ?", new String[]{path});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    public void save(String path, int index) {
        db.execSQL("INSERT OR REPLACE INTO epub_history (path, page_index) VALUES (?, ?)",
                new Object[]{path, index});
    }
}
