/*
 * Wraps HttpUtils calls in RxJava Observables, both for collect requests and for fetching an
 * access response. The call is made when a subscriber attaches, not when a method is invoked.
 * PelvadorRxHttpCallback turns a 200 response into one body string followed by completion, and any
 * other status or failure into an error. The collect methods map the body and deliver on the main
 * thread. access returns the raw body on whatever thread the callback runs on.
 */
package com.pelvador.uilibs;

import android.content.Context;
import android.text.TextUtils;

import com.pelvador.uilibs.bean.CollectBean;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.GsonInstance;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestController {

    public Observable<CollectBean> collectPostRequest(Context context,String url,String businessId,String collectName) {
        HashMap<String, String> collectParam = new HashMap<>();
        // 业务ID
        collectParam.put("businessId", businessId);
        collectParam.put("businessType", "8");
        //直播的标题
        collectParam.put("collectName", collectName);
        // Each subscription sends the request again; calling this method alone sends nothing.
        return Observable.<String>create(e -> {
            HttpUtils.getInsatance(context).simplePostRequest(url,collectParam,new PelvadorRxHttpCallback(e));
        }).map(data ->{
            return GsonInstance.getIntance().
                    fromJson(data, CollectBean.class);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> collectDeleteRequest(Context context, String url) {
        HashMap<String, String> collectParam = new HashMap<>();
        return Observable.<String>create(e -> {
            HttpUtils.getInsatance(context).delectRequest(url,collectParam,new PelvadorRxHttpCallback(e));
        }).map(data ->{
            // Any 200 response maps to true; other statuses arrive as errors, so false is never
            // emitted.
            return true;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> collectGetRequest(Context context,String url) {
        return Observable.<String>create(e -> {
            HttpUtils.getInsatance(context).getRequest(url,new PelvadorRxHttpCallback(e));
        }).map(data ->{
            // Emits the collect id, or an empty string when the body parses to null or has an
            // empty id, so callers test for empty rather than for an error.
            CollectBean collectBean = GsonInstance.getIntance().fromJson(data, CollectBean.class);
            if (collectBean != null) {
                String id = collectBean.getId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
            return "";
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> access(Context context,String url) {
        return Observable.create(e -> {
            // There is no observeOn here, so downstream operators run on the thread HttpUtils
            // calls back on.
            HttpUtils.getInsatance(context).getRequest(url,new PelvadorRxHttpCallback(e));
        });
    }

    public static class PelvadorRxHttpCallback implements HttpUtils.HttpCallback {
        private ObservableEmitter<String> emitter;

        public PelvadorRxHttpCallback(ObservableEmitter<String> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void sucCallback(Response response) throws IOException {
            // Only status 200 counts as success. The body is read once, since ResponseBody.string
            // consumes it, then emitted, and the stream completes.
            String body = null;
            ResponseBody responseBody = response.body();
            switch (response.code()) {
                case 200:
                    body = responseBody.string();
                    emitter.onNext(body);
                    emitter.onComplete();
                    break;
                default:
                    // For any other status the body text becomes the Throwable message, which
                    // startAppPush passes to its error-code handling.
                    emitter.onError(new Throwable(responseBody.string()));
            }
        }

        @Override
        public void failedCallback(String e) {
            // Transport failures carry only the message string that HttpUtils supplies.
            emitter.onError(new Throwable(e));
        }
    }
}
