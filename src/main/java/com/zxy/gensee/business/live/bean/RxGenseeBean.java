package com.zxy.gensee.business.live.bean;

/**
 * Pairs the start parameters with the room detail once both are known.
 */
public class RxGenseeBean {
    private GenssInitBean genssInitBean;
    private GenseeDetailBean genseeDetailBean;

    public RxGenseeBean(GenssInitBean genssInitBean, GenseeDetailBean genseeDetailBean) {
        this.genssInitBean = genssInitBean;
        this.genseeDetailBean = genseeDetailBean;
    }

    public GenssInitBean getGenssInitBean() {
        return genssInitBean;
    }

    public GenseeDetailBean getGenseeDetailBean() {
        return genseeDetailBean;
    }
}
