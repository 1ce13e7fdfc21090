package com.zxy.studentapp.business.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;

import org.litepal.LitePal;

/**
 * Keeps the last watermark settings in a single row, so they can be applied before the page sets
 * them again.
 */
public class WaterMaskCacheDao {

    private final SQLiteDatabase db;

    public WaterMaskCacheDao() {
        db = LitePal.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS watermask_cache (id INTEGER PRIMARY KEY, value TEXT, hosturl TEXT)");
    }

    /**
     * Returns the cached row, or null when nothing has been saved yet.
     */
    public WaterMaskCacheBean get() {
        Cursor cursor = db.rawQuery("SELECT value, hosturl FROM watermask_cache WHERE id = ?", new String[]{"1"});
        try {
            if (cursor.moveToFirst()) {
                return new WaterMaskCacheBean(cursor.getString(0), cursor.getString(1));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the cached row.
     */
    public void save(String value, String hostUrl) {
        db.execSQL("INSERT OR REPLACE INTO watermask_cache (id, value, hosturl) VALUES (?, ?, ?)",
                new Object[]{1, value, hostUrl});
    }
}
