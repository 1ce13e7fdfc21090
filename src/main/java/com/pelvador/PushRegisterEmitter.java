package com.pelvador;

import com.pelvador.business.data.WebinarInfo;
import com.pelvador.uilibs.PushParam;
import com.pelvador.vhss.CallBack;

import io.reactivex.ObservableEmitter;

/**
 * Turns the broadcast webinar registration into a step of the push chain: the webinar is stored
 * in the param, which is emitted once; on failure the server message is the error message.
 */
public class PushRegisterEmitter implements CallBack<WebinarInfo> {
    private PushParam param;
    private ObservableEmitter<PushParam> emitter;

    public PushRegisterEmitter(PushParam param, ObservableEmitter<PushParam> emitter) {
        this.param = param;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(WebinarInfo webinarInfo) {
        param.webinarInfo = webinarInfo;
        emitter.onNext(param);
        emitter.onComplete();
    }

    @Override
    public void onError(int code, String msg) {
        emitter.onError(new Throwable(msg));
    }
}
