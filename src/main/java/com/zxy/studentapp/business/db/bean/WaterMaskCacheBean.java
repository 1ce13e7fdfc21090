package com.zxy.studentapp.business.db.bean;

/**
 * The cached watermark settings: the watermark value and the host it belongs to.
 */
public class WaterMaskCacheBean {

    private final String value;
    private final String hosturl;

    public WaterMaskCacheBean(String value, String hosturl) {
        this.value = value;
        this.hosturl = hosturl;
    }

    public String getValue() {
        return value;
    }

    public String getHosturl() {
        return hosturl;
    }
}
