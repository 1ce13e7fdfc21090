package com.pelvador.vhss.api;

import com.pelvador.business.PelvadorSDK;

import java.util.HashMap;

/**
 * Common parameters sent with every vhss request.
 */
public class CoreNetApi {

    private static final CoreNetApi NET = new CoreNetApi();

    private CoreNetApi() {
    }

    public static CoreNetApi getNet() {
        return NET;
    }

    /**
     * A new map on each call, so callers may merge it into their own params. The app key is read
     * when the map is built.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_key", PelvadorSDK.APP_KEY);
        return params;
    }
}
