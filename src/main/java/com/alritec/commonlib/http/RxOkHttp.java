package com.alritec.commonlib.http;

import android.content.Context;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one OkHttp call on the io scheduler and hands the result to an HttpUtils.HttpCallback,
 * so callbacks run off the UI thread.
 */
public class RxOkHttp {
    private final Context mContext;
    private final OkHttpClient mOkHttpClient;

    public RxOkHttp(Context context, OkHttpClient okHttpClient) {
        this.mContext = context;
        this.mOkHttpClient = okHttpClient;
    }

    /**
     * Any HTTP status goes to sucCallback (callers check isSuccessful()); a failed call, or a
     * failure while the callback reads the body, goes to failedCallback.
     */
    public void newRequest(HttpUtils.HttpCallback callback, Request request) {
        Observable.fromCallable(() -> mOkHttpClient.newCall(request).execute())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    try {
                        callback.sucCallback(response);
                    } catch (IOException e) {
                        callback.failedCallback(e.getMessage());
                    }
                }, throwable -> callback.failedCallback(throwable.getMessage()));
    }
}
