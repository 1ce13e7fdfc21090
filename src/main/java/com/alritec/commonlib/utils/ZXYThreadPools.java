package com.alritec.commonlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用线程池
 */
public class ZXYThreadPools {

    private final ExecutorService executorService;

    private ZXYThreadPools() {
        executorService = Executors.newCachedThreadPool();
    }

    private static class SingleTon {
        private static ZXYThreadPools pools = new ZXYThreadPools();
    }

    public static ZXYThreadPools getInstance() {
        return SingleTon.pools;
    }

    /**
     * An exception thrown by the task stays in its discarded Future and does not reach the
     * uncaught-exception handler.
     */
    public void submit(Runnable runnable) {
        executorService.submit(runnable);
    }
}
