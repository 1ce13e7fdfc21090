// Stand-in for the LitePal ORM (org.litepal), which is not served here. It keeps only the two
// calls the app makes: initialize(Context) and getDatabase().
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    private static final String DB_NAME = "studentapp.db";
    private static final int DB_VERSION = 1;

    private static SQLiteOpenHelper helper;

    /**
     * Keeps one helper for the app database. Tables are created by their users.
     */
    public static void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Opens (and creates on first use) the app database. initialize must have run first.
     */
    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
