package com.pelvador.vhss.netutils;

import android.os.Bundle;
import android.util.Log;

import com.alritec.commonlib.utils.GsonInstance;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvador.vhss.CallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a vhss reply {"code":200,"msg":"...","data":{...}}. Code 200 hands data to onSuccess,
 * converted to the given class, or as its JSON text when no class is given. Any other code, an
 * HTTP failure or an unreadable reply goes to onError. A null CallBack only drops the result.
 * Both methods run on OkHttp's worker thread.
 */
public class CoreNetCallback<T> implements Callback {
    private static final String TAG = "CoreNetCallback";
    private static final int CODE_SUCCESS = 200;
    /**
     * Code passed to onError when no reply code exists (network failure or an unreadable body).
     */
    private static final int CODE_NET_ERROR = -1;

    private CallBack<T> callBack;
    private Class<T> clazz;
    private String requestUrl;

    public CoreNetCallback(CallBack<T> callBack) {
        this(callBack, null, null);
    }

    public CoreNetCallback(CallBack<T> callBack, Class<T> clazz) {
        this(callBack, clazz, null);
    }

    /**
     * @param extra request details; its REQUEST_URL names the request in the error log
     */
    public CoreNetCallback(CallBack<T> callBack, Class<T> clazz, Bundle extra) {
        this.callBack = callBack;
        this.clazz = clazz;
        this.requestUrl = extra == null ? "" : extra.getString("REQUEST_URL", "");
    }

    @Override
    public void onFailure(Call call, IOException e) {
        error(CODE_NET_ERROR, e.getMessage());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (!response.isSuccessful()) {
            error(response.code(), text);
            return;
        }
        int code;
        String msg;
        T result = null;
        try {
            JsonObject reply = GsonInstance.getIntance().fromJson(text, JsonObject.class);
            code = reply.get("code").getAsInt();
            JsonElement msgElement = reply.get("msg");
            msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
            if (code == CODE_SUCCESS) {
                JsonElement data = reply.get("data");
                if (clazz != null) {
                    result = GsonInstance.getIntance().fromJson(data, clazz);
                } else if (data == null || data.isJsonNull()) {
                    result = (T) "";
                } else {
                    result = (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
                }
            }
        } catch (RuntimeException e) {
            // Not JSON, no code, or data not of the expected shape.
            error(CODE_NET_ERROR, text);
            return;
        }
        if (code != CODE_SUCCESS) {
            error(code, msg);
            return;
        }
        if (callBack != null) {
            callBack.onSuccess(result);
        }
    }

    private void error(int code, String msg) {
        Log.e(TAG, requestUrl + " " + code + " " + msg);
        if (callBack != null) {
            callBack.onError(code, msg);
        }
    }
}
