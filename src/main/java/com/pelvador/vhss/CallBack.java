package com.pelvador.vhss;

/**
 * Result of one vhss request: exactly one of the two methods is called.
 */
public interface CallBack<T> {
    void onSuccess(T result);

    void onError(int code, String msg);
}
