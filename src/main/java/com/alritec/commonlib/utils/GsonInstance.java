package com.alritec.commonlib.utils;

import com.google.gson.Gson;

public class GsonInstance {

    private GsonInstance() { }

    private static class SingleTon {
        private static Gson gson = new Gson();
    }

    public static Gson getIntance() {
        return SingleTon.gson;
    }
}
