// Stand-in for the live SDK's HTTP client (part of the SDK, not served here).
package com.pelvador.httpclient.core;

/** Settings shared by every request of VHNetApi. Logging is off unless enabled. */
public class VHGlobalConfig {

    private final boolean enableLog;
    private final String logTag;
    private final VHNetLogCallback logCallback;

    private VHGlobalConfig(Builder builder) {
        enableLog = builder.enableLog;
        logTag = builder.logTag;
        logCallback = builder.logCallback;
    }

    /** Hands one log line, prefixed with the tag, to the log callback when logging is on. */
    public void log(String event, String log) {
        if (enableLog && logCallback != null) {
            logCallback.onLog(event, logTag == null ? log : logTag + " " + log);
        }
    }

    public interface VHNetLogCallback {
        void onLog(String event, String log);
    }

    public static class Builder {
        private boolean enableLog;
        private String logTag;
        private VHNetLogCallback logCallback;

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder setVHNetLogCallback(VHNetLogCallback logCallback) {
            this.logCallback = logCallback;
            return this;
        }

        public VHGlobalConfig build() {
            return new VHGlobalConfig(this);
        }
    }
}
