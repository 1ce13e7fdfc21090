package com.zxy.studentapp.business.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/**
 * Per-user "first time" flag for the video player's speed guide. A user counts as first-time until
 * notFist is called for them.
 */
public class UserLoginDao {

    private final SQLiteDatabase db;

    public UserLoginDao() {
        db = LitePal.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS user_login (user_id TEXT PRIMARY KEY, is_first INTEGER)");
    }

    /**
     * True when the user has no row yet, or their row is still marked first-time.
     */
    public boolean isFirst(String userId) {
        Cursor cursor = db.rawQuery("SELECT is_first FROM user_login WHERE user_id = ?", new String[]{userId});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0) != 0;
            }
            return true;
        } finally {
            cursor.close();
        }
    }

    /**
     * Records the user as first-time, keeping an existing row as it is.
     */
    public void set(String userId) {
        db.execSQL("INSERT OR IGNORE INTO user_login (user_id, is_first) VALUES (?, ?)",
                new Object[]{userId, 1});
    }

    /**
     * Marks the user as no longer first-time.
     */
    public void notFist(String userId) {
        db.execSQL("INSERT OR REPLACE INTO user_login (user_id, is_first) VALUES (?, ?)",
                new Object[]{userId, 0});
    }
}
