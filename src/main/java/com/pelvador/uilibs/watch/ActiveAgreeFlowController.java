/*
 * Runs the invited-guest flow for an interactive live stream as one RxJava chain. The steps are:
 * initialise the controller and get a local render view, ask about video in a dialog, ask about
 * voice in a second dialog, then publish. Each step is an Observable.create whose emitter is
 * handed to a callback object, so a step emits only when that dialog or controller callback fires.
 * One AgreeBean is created per flow, written by both dialog steps and then passed to publishing.
 * The other public methods forward to the ActiveController built in start, so start must run
 * first.
 */
package com.pelvador.uilibs.watch;

import android.content.Context;

import com.pelvador.uilibs.util.dialog.BaseInvitedFlowDialog;
import com.pelvador.uilibs.util.dialog.RenderDialog;
import com.pelvador.uilibs.util.dialog.VoiceDialog;
import com.pelvador.vhallrtc.client.VHRenderView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.ConnectableObservable;

public class ActiveAgreeFlowController {
     /**
      * Replaced on every start call; all forwarding methods except addRoomLocalView dereference it
      * without a null check.
      */
     private ActiveController activeController;
    public ActiveAgreeFlowController() {
    }
    public ConnectableObservable<AgreeBean> start(Context context,String webinarId,
                                               String token,String webinar_token , String userId, WatchLiveFragment interFraView){

                   // Built before the chain because the subscribe bodies of each step read this
                   // field when they run, not when they are created.
                   activeController = new ActiveController(context);
                // Because of publish() at the end, none of these steps run until connect is called
                // on the returned observable; initialisation is subscribed on the main thread.
                ConnectableObservable<AgreeBean> observable =  activeInitObservable(webinarId,token,webinar_token,userId,interFraView)
                .subscribeOn(AndroidSchedulers.mainThread()) //第一步切到主线程初始化渲染view
                .flatMap(new Function<VHRenderView, ObservableSource<AgreeBean>>() {
                    @Override
                    public ObservableSource<AgreeBean> apply(VHRenderView vhRenderView) {
                        // The new AgreeBean starts with both flags false and is the single object
                        // both dialog steps write into.
                        return renderTipObservable(context,vhRenderView,new AgreeBean());
                    }
                }).flatMap(new Function<AgreeBean, ObservableSource<AgreeBean>>() {
                    @Override
                    public ObservableSource<AgreeBean> apply(AgreeBean agreeBean) {
                        return voiceTipObservable(context,agreeBean);
                    }
                }).flatMap(new Function<AgreeBean, ObservableSource<AgreeBean>>() {
                    @Override
                    public ObservableSource<AgreeBean> apply(AgreeBean agreeBean) {
                        // Publishing is requested whatever the user chose in the dialogs; the
                        // choices reach subscribers only as the flags in the bean.
                        return startPublishObservable(agreeBean);
                    }
                }).publish();
                // Attached before returning, so the error handler is already in place when the
                // caller connects; any error in the chain, such as a failed publish, releases the
                // controller.
                observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AgreeBean>() {
                    @Override
                    public void accept(AgreeBean agreeBean) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        activeController.release();
                    }
                });
           return observable;
    }
    /**
     * Sends a video request and then an audio request; each becomes a switchDevice call, which the
     * controller skips if its session is gone.
     */
    public void initDeviceState(boolean openVideo,boolean openAudio){
        activeController.onSwitchVideo(openVideo);
        activeController.onSwitchAudio(openAudio);
    }
    public void switchMic(){
        activeController.switchMicActioon();
    }
    public void switchCamera(){
        activeController.switchCameraAction();
    }
    public void registerCameraCallback(ActiviteSwitchCallBack cameraSwitchCallback) {
        activeController.setCameraSwitchCallback(cameraSwitchCallback);
    }
    public void registerMicCallback(ActiviteSwitchCallBack micSwitchCallback) {
        activeController.setMicSwitchCallback(micSwitchCallback);
    }
    /**
     * The only forwarding method that tolerates being called before start.
     */
    public void addRoomLocalView(){
        if (activeController!=null) {
            activeController.addRoomLocalView();
        }
    }
    public void exitInvite(ActiviteSwitchCallBack back) {
        activeController.exitInvite(back);
    }

    public void switchCameraIndex() {
        activeController.switchCameraIndexAction();
    }

    public void initStreamRule(boolean openCamera,boolean openMic) {
        activeController.initStreamRule(openCamera,openMic);
    }

    /**
     * Flow result: agreeVideo is set by the video dialog step and agreeVoice by the voice dialog
     * step, and a dialog timeout stores false.
     */
    public class AgreeBean{
       boolean agreeVideo;
       boolean agreeVoice;
    }

    /**
     * Holds the emitter of one dialog step and the shared bean that step writes its answer into.
     */
    private abstract class MeidaAgreeEmitter implements BaseInvitedFlowDialog.OptionCallBack{
        protected ObservableEmitter<AgreeBean> observableEmitter;
        protected AgreeBean agreeBean;
        public MeidaAgreeEmitter(ObservableEmitter<AgreeBean> observableEmitter,AgreeBean agreeBean) {
            this.observableEmitter = observableEmitter;
            this.agreeBean = agreeBean;
        }
    }
    /**
     * Answers the video dialog: option stores the user's choice, timeout stores a refusal, and
     * both emit the bean once and complete so the next flatMap can start.
     */
    private class RenderAgreeEmitter extends MeidaAgreeEmitter {
        public RenderAgreeEmitter(ObservableEmitter<AgreeBean> observableEmitter, AgreeBean agreeBean) {
          super(observableEmitter,agreeBean);
        }
        @Override
        public void option(boolean agree) {
            agreeBean.agreeVideo = agree;
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }
        @Override
        public void timeout() {
            agreeBean.agreeVideo = false;
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }
    }
    /**
     * Same contract as the video emitter, writing the answer into agreeVoice instead.
     */
    private class VoiceAgreeEmitter extends MeidaAgreeEmitter {
        public VoiceAgreeEmitter(ObservableEmitter<AgreeBean> observableEmitter,AgreeBean agreeBean) {
           super(observableEmitter,agreeBean);
        }
        @Override
        public void option(boolean agree) {
            agreeBean.agreeVoice = agree;
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }
        @Override
        public void timeout() {
            agreeBean.agreeVoice = false;
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }
    }
    /**
     * Turns the controller's init callback into the first value of the chain; the render view it
     * emits is what the video dialog receives.
     */
    private class ActiveInitEmiter implements ActiveController.InitCallBack{
        private ObservableEmitter<VHRenderView> observableEmitter;
        public ActiveInitEmiter(ObservableEmitter<VHRenderView> observableEmitter) {
            this.observableEmitter = observableEmitter;
        }
        @Override
        public void callback(VHRenderView vhRenderView) {
            observableEmitter.onNext(vhRenderView);
        }
    }
    /**
     * On success it re-emits the bean it was built with, so the flow's final value is the same
     * object the dialogs filled in.
     */
    private class StartPublishEmitter implements ActiveController.StartPublishCallback {
        private ObservableEmitter observableEmitter;
        private AgreeBean agreeBean;
        public StartPublishEmitter(ObservableEmitter observableEmitter, AgreeBean agreeBean) {
            this.observableEmitter = observableEmitter;
            this.agreeBean = agreeBean;
        }
        /**
         * A failed publish ends the flow with an error, which releases the controller.
         */
        @Override
        public void callback(boolean isSuccess) {
            if (!isSuccess) {
                observableEmitter.onError(new Throwable("publish failed"));
                return;
            }
            observableEmitter.onNext(agreeBean);
            observableEmitter.onComplete();
        }
    }
    /**
     * Subscribing calls activeController.start, which stores this emitter and enters the room; the
     * result returns later through onDidPublishStream.
     */
    private Observable<AgreeBean> startPublishObservable(AgreeBean agreeBean){
    return Observable.create(new ObservableOnSubscribe<AgreeBean>() {
        @Override
        public void subscribe(ObservableEmitter<AgreeBean> observableEmitter) {
            //开始直播 同时返回是否直播成功 这是一个异步
            activeController.start(new StartPublishEmitter(observableEmitter,agreeBean));
        }
    });
}
    /**
     * Constructing the VoiceDialog is the whole subscribe action; the step emits only when the
     * dialog calls back through VoiceAgreeEmitter.
     */
    private Observable<AgreeBean> voiceTipObservable(Context context,AgreeBean agreeBean){
        return Observable.create(new ObservableOnSubscribe<AgreeBean>() {
            @Override
            public void subscribe(ObservableEmitter<AgreeBean> observableEmitter) throws Exception {
                //是是否同意语音上麦 这是一个异步
                new VoiceDialog(context,new VoiceAgreeEmitter(observableEmitter,agreeBean));
            }
        });
    }
    /**
     * The local render view is passed into the dialog together with the emitter, so the video
     * question is asked with that view available to it.
     */
    private Observable<AgreeBean> renderTipObservable(Context context,VHRenderView vhRenderView,AgreeBean agreeBean){
        return Observable.create(new ObservableOnSubscribe<AgreeBean>() {
            @Override
            public void subscribe(ObservableEmitter<AgreeBean> observableEmitter) {
                //是否同意视频上麦 这是一个异步
                new RenderDialog(context,vhRenderView,new RenderAgreeEmitter(observableEmitter,agreeBean));
            }
        });
    }
    /**
     * Subscribing starts controller init; this step emits only after InterActive init succeeds and
     * setLocalView builds the view, while an init error releases the controller and emits nothing
     * here.
     */
    private Observable<VHRenderView> activeInitObservable(String webinarId,String token,String webinar_token, String userId, WatchLiveFragment interFraView){
        return Observable.create(new ObservableOnSubscribe<VHRenderView>() {
            @Override
            public void subscribe(ObservableEmitter<VHRenderView> observableEmitter) {
                //开始初始化 异步
                activeController.init(webinarId,token,webinar_token,userId,interFraView,new ActiveInitEmiter(observableEmitter));
            }
        });
    }

    /**
     * Needs start to have run, since the controller field is dereferenced directly.
     */
    public void release() {
        activeController.release();
    }

    public void setExitCallback(ActiviteSwitchCallBack callBack) {
        activeController.setExitSwitchCallback(callBack);
    }

    /**
     * Reaches the fragment view stored by init, so it needs both start and a completed init.
     */
    public void updateMain(String mainCurrent) {
        activeController.updateMain(mainCurrent);
    }
}
