package com.cyvolio.recorder.tools;

import com.alritec.commonlib.utils.ZXYThreadPools;

import java.io.File;

/**
 * Deletes local video files that are no longer needed (e.g. after their upload), off the calling
 * thread.
 */
public class DeleteBusiness {

    private static class SingleTon {
        private static final DeleteBusiness instance = new DeleteBusiness();
    }

    private DeleteBusiness() {
    }

    public static DeleteBusiness getIntance() {
        return SingleTon.instance;
    }

    public void startDelete(String path) {
        ZXYThreadPools.getInstance().submit(() -> new File(path).delete());
    }
}
