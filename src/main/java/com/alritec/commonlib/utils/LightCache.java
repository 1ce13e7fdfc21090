/*
 * Keeps one SharedPreferences file in private mode, created lazily by a holder class. The first
 * getInstance call opens it, and later Contexts are ignored. get returns "" for a missing key, and
 * set saves asynchronously through apply.
 */
package com.alritec.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LightCache {

    private SharedPreferences sharedPreferences;

    private LightCache(){ }

    private static final String CACHA = "ZXYCACHE";

    private static class SingleTon{
        private static LightCache lightCache = new LightCache();
    }

    public static LightCache getInstance(Context context){
        // init runs on every call but opens the preferences only once.
        SingleTon.lightCache.init(context);
        return SingleTon.lightCache;
    }

    private void init(Context context){
        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences(CACHA, Context.MODE_PRIVATE);
        }
    }

    public synchronized String get(String key){
        return sharedPreferences.getString(key, "");
    }

    public synchronized void set(String key, String value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
