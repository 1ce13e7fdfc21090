package com.zxy.gensee.utils;

import com.gensee.entity.InitParam;

/**
 * Process-wide holder of the join parameters of the current interactive room.
 */
public class DemoConfig {
    private InitParam initParam;

    private DemoConfig() {

    }

    public static DemoConfig getIns() {
        return Holder.demoConfig;
    }

    public InitParam getInitParam() {
        return initParam;
    }

    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }

    private static class Holder {
        private static DemoConfig demoConfig = new DemoConfig();
    }
}
