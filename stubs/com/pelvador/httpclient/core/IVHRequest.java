// Stand-in for the live SDK's HTTP client (part of the SDK, not served here).
package com.pelvador.httpclient.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** A form POST: url, headers and form fields. A null header or field value is sent as "". */
public class IVHRequest {

    private final Request request;

    private IVHRequest(Request request) {
        this.request = request;
    }

    /** The request as OkHttp sends it. */
    public Request getRequest() {
        return request;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final HashMap<String, String> formParas = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value == null ? "" : value);
            return this;
        }

        /** Merges into the fields added so far; a key given again keeps its last value. */
        public Builder addFormParas(HashMap<String, String> paras) {
            formParas.putAll(paras);
            return this;
        }

        public IVHRequest build() {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> entry : formParas.entrySet()) {
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            Request.Builder request = new Request.Builder().url(url).post(body.build());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
            return new IVHRequest(request.build());
        }
    }
}
