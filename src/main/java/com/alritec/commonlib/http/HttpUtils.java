/*
 * Wraps one shared OkHttp client for backend calls. Every request passes through an interceptor
 * that adds Authorization and Version headers from GlobalConstants, a body-level logging
 * interceptor, and an offline check that shows a toast but still lets the request proceed. Async
 * helpers build a request and hand it to RxOkHttp with the current context; sync helpers execute
 * on the calling thread and return the raw Response. All builders except the one in postRequest
 * route URLs through vertifyUrl, which prefixes backendUrl onto relative paths.
 */
package com.alritec.commonlib.http;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络请求基础类
 */
public class HttpUtils {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built once in the private constructor and shared by every call, so its timeouts and
     * interceptors apply to all requests.
     */
    private final OkHttpClient mOkHttpClient;
    /**
     * Overwritten by each getInsatance call and read at request time by the offline check and
     * RxOkHttp, so the latest caller's context is the one used.
     */
    private Context mContext;

    private HttpUtils() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);//log打印级别
        // Application interceptors run in the order added: headers first, then body logging, which
        // therefore shows the added headers, then the offline check; the Stetho network
        // interceptor runs after them at the network layer.
        mOkHttpClient = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    builder.url(HttpUrl.parse(request.url().url().toString()));//重新解析url值

                    // Header values are read per request, so updating token or h5Version takes
                    // effect without rebuilding the client.
                    builder.addHeader("Authorization", GlobalConstants.token);
                    builder.addHeader("Version", GlobalConstants.h5Version);

                    return chain.proceed(builder.build());
                })// token拦截器
                .addNetworkInterceptor(new StethoInterceptor())//Stetho拦截器
                .addInterceptor(httpLoggingInterceptor)//log拦截器
                .addInterceptor(chain -> {

                    // Offline devices get a toast that prefers the cached text for the key and
                    // falls back to the string resource when it is empty; the request is still
                    // passed on.
                    if (!NetUtils.isConnected(mContext)) {
                        String noNetTip = LightCache.getInstance(mContext).get("zxy.202442");
                        ToastUtils.showInMainThread((TextUtils.isEmpty(noNetTip)) ? mContext.getResources().getString(R.string.please_check_net_device) : noNetTip, mContext);
                    }
                    return chain.proceed(chain.request());

                })
                .build();
    }

    /**
     * The holder creates the instance once, on first use; every call then replaces its context.
     */
    public static final HttpUtils getInsatance(Context context) {
        if (SingletonHolder.instance != null) {
            SingletonHolder.instance.setmContext(context);
        }
        return SingletonHolder.instance;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void postRequest(String url,
                            String json,
                            HttpCallback callback) {
        //异步请求
        RequestBody requestBody = RequestBody.create(JSON, json);
        // Uses a plain Request.Builder, so the url skips vertifyUrl and must already be a full
        // http or https address.
        Request request = new Request.Builder().url(url).post(requestBody).build();
        newRequest(callback, request);

    }

    public void getRequest(String url,
                           HttpCallback callback) {
        //异步请求
        Request request = new HttpUrlBuilder().url(url).build();
        newRequest(callback, request);
    }

    public void putRequest(String url,
                           HashMap<String, String> params,
                           HttpCallback callback) {
        FormBody formBody = getFormBody(params);
        Request requst = new HttpUrlBuilder().url(url).put(formBody).build();

        newRequest(callback, requst);

    }

    public void delectRequest(String url,
                              HashMap<String, String> params,
                              HttpCallback callback) {
        FormBody formBody = getFormBody(params);
        Request requst = new HttpUrlBuilder().url(url).delete(formBody).build();

        newRequest(callback, requst);

    }

    public void simplePostRequest(String url,
                                  HashMap<String, String> params,
                                  HttpCallback callback) {
        FormBody formBody = getFormBody(params);
        Request request = new HttpUrlBuilder().url(url).post(formBody).build();

        newRequest(callback, request);
    }

    public void uploadFile(String url,
                           HashMap<String, String> params,
                           MediaType MEDIA_TYPE,
                           HttpCallback callback) {

        Request requst = getUploadFileRequest(url, params, MEDIA_TYPE);
        newRequest(callback, requst);

    }


    /**
     * The sync variants block the calling thread and return the Response unclosed; closing it is
     * up to the caller.
     */
    public Response syncGetRequest(String url) throws IOException {
        Request requst = new HttpUrlBuilder().url(url).build();
        Call call = mOkHttpClient.newCall(requst);
        return call.execute();
    }

    public Response syncSimplePostRequest(String url,
                                          HashMap<String, String> params) throws IOException {
        FormBody formBody = getFormBody(params);
        Request request = new HttpUrlBuilder().url(url).post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        return call.execute();
    }

    public Response uploadFileSync(String url,
                                   HashMap<String, String> params,
                                   MediaType MEDIA_TYPE) throws IOException {

        Request requst = getUploadFileRequest(url, params, MEDIA_TYPE);
        Call call = mOkHttpClient.newCall(requst);
        return call.execute();
    }

    /**
     * Every key containing "file" becomes a part named "file" whose filename is the text after the
     * last slash, e.g. key "file1" with "/sdcard/d/a.png" sends filename "a.png"; a value without
     * a slash keeps its whole text, since lastIndexOf gives -1 and substring starts at 0. Other
     * keys become plain form fields.
     */
    private Request getUploadFileRequest(String url,
                                         HashMap<String, String> params,
                                         MediaType MEDIA_TYPE) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (String key : params.keySet()) {
            String value = params.get(key);
            //参数，文件路径
            if (key.contains("file")) {
                //"file"为上传文件字段名称
                File file = new File(value);
                builder.addFormDataPart("file",
                        value.substring(value.lastIndexOf("/") + 1, value.length()),
                        RequestBody.create(MEDIA_TYPE, file));
            } else {
                builder.addFormDataPart(key, value);
            }
        }
        MultipartBody requestBody = builder.build();
        return new HttpUrlBuilder().url(url).post(requestBody).build();
    }

    /**
     * Each async call creates a new RxOkHttp around the shared client and the current context.
     */
    private void newRequest(HttpCallback callback,
                            Request request) {
        new RxOkHttp(mContext, mOkHttpClient).newRequest(callback, request);
    }

    private FormBody getFormBody(HashMap<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            builder.add(key, value);
        }
        return builder.build();
    }

    private class HttpUrlBuilder extends Request.Builder {
        @Override
        public Request.Builder url(String url) {
            return super.url(vertifyUrl(url));
        }
    }

    /**
     * Paths without "http" get backendUrl and a slash prefixed; every "//" is then collapsed to
     * "/" and the second replace restores the scheme's "://". A backendUrl ending in a slash
     * therefore still yields a single slash before the path. The collapse also applies to full
     * URLs passed in.
     */
    private String vertifyUrl(String url) {
        if (!url.contains("http")) {
            url = GlobalConstants.backendUrl + "/" + url;
        }
        url = url.replace("//", "/");
        url = url.replace(":/", "://");
        return url;
    }

    private static class SingletonHolder {
        private final static HttpUtils instance = new HttpUtils();
    }

    /**
     * sucCallback receives the raw Response and may throw IOException while reading it;
     * failedCallback gets only a message.
     */
    public interface HttpCallback {
        void sucCallback(Response response) throws IOException;

        void failedCallback(String msg);

    }
}
