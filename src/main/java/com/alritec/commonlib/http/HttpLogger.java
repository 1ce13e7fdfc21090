package com.alritec.commonlib.http;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Sends the OkHttp request/response log to logcat.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static final String TAG = "HttpLogger";

    @Override
    public void log(String message) {
        Log.d(TAG, message);
    }
}
