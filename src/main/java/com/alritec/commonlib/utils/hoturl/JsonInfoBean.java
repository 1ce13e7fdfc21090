package com.alritec.commonlib.utils.hoturl;

/**
 * app-config.json: newest H5 version, its Android zip and the lowest app version that may use it.
 */
public class JsonInfoBean {
    private String h5version;
    private String androidH5;
    private String androidversion;

    public String getH5version() {
        return h5version;
    }

    public String getAndroidH5() {
        return androidH5;
    }

    public String getAndroidversion() {
        return androidversion;
    }
}
