package com.pelvador;

import com.pelvador.uilibs.WatchParam;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.VhssUserInfoData;

import io.reactivex.ObservableEmitter;

/**
 * Turns the SDK login result into the login step of the start chains: on success the param is
 * emitted once and the step completes; on failure the server message is the error message.
 */
public class UserInfoEmitter implements CallBack<VhssUserInfoData> {
    private WatchParam param;
    private ObservableEmitter<WatchParam> emitter;

    public UserInfoEmitter(WatchParam param, ObservableEmitter<WatchParam> emitter) {
        this.param = param;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(VhssUserInfoData result) {
        emitter.onNext(param);
        emitter.onComplete();
    }

    @Override
    public void onError(int code, String msg) {
        emitter.onError(new Throwable(msg));
    }
}
