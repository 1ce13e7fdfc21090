// Stand-in for the live SDK's HTTP client (part of the SDK, not served here).
package com.pelvador.httpclient.api;

import com.pelvador.httpclient.core.IVHRequest;
import com.pelvador.httpclient.core.VHGlobalConfig;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's requests with OkHttp. The callback runs on OkHttp's worker thread.
 */
public class VHNetApi {

    private static final VHNetApi INSTANCE = new VHNetApi();

    private volatile VHGlobalConfig globalConfig = new VHGlobalConfig.Builder().build();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request request = chain.request();
                globalConfig.log("request", request.method() + " " + request.url());
                Response response = chain.proceed(request);
                globalConfig.log("response", response.code() + " " + request.url());
                return response;
            })
            .build();

    private VHNetApi() {
    }

    public static VHNetApi getNetApi() {
        return INSTANCE;
    }

    public void setGlobalConfig(VHGlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public void doPost(IVHRequest request, Callback callback) {
        client.newCall(request.getRequest()).enqueue(callback);
    }
}
