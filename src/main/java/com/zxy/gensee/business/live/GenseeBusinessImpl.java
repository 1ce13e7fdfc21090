/*
 * Runs a Gensee live or VOD session for a JS-facing bridge, keeping the player view, the current
 * init and detail beans and the active controllers in fields that all methods share. initialize
 * must run first, because it creates the PcPlayerView that many other methods use directly.
 * startLive parses the JS parameter array into a fresh init bean, then fetches the room detail and
 * the lecture flag and combines them. It reports the detail to JS and routes to at most one of
 * four actions: app publishing, a confirm dialog, app live or PC live. Chat, Q&A and lifecycle
 * calls are passed to whichever of the live option or VOD controller exists, and leaveLive
 * releases them.
 */
package com.zxy.gensee.business.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.vod.VodSite;
import com.alritec.commonlib.businessbridge.live.LiveGenseeBusinessInter;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.view.BaseCenterTipPop;
import com.zxy.gensee.GenseeLive;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.InitParamsProvider;
import com.zxy.gensee.business.live.bean.RxGenseeBean;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.controller.RequestController;
import com.zxy.gensee.business.live.controller.SDKChooser;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;
import com.zxy.gensee.business.live.impl.VodImpl;
import com.zxy.gensee.business.live.view.PcPlayerView;

import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;

import org.json.JSONArray;
import org.json.JSONException;

public class GenseeBusinessImpl implements LiveGenseeBusinessInter {
    /**
     * Set by appPublish and cleared by the first onResume that finds it set along with a non-null
     * putmobile URL, so the stop is reported once per publish launch.
     */
    boolean intoMobilePublish = false;
    /**
     * Created only in pclive; it stays null on the app-live and VOD paths, which is why each use
     * checks for null.
     */
    private PcLiveOptionInter pcLiveOptionInter;
    private VodImpl gsVodController;
    private PcPlayerView pcPlayerView;
    private GenseeDetailBean genseeDetailBean;
    private LiveGenseeMessagerInter liveMessager;
    /**
     * Replaced on each startLive and read by the request controllers and by the routing callbacks.
     */
    private GenssInitBean genssInitBean;

    public GenseeBusinessImpl(LiveGenseeMessagerInter liveMessager) {
        this.liveMessager = liveMessager;
    }

    @Override
    public void initialize(Activity activity) {
        VodSite.init(activity, null);
        GenseeLive.initConfiguration(activity.getApplicationContext());
        // The player view and the message-handler registration happen only on the first call;
        // later calls only repeat the SDK initialisation above.
        if (null == pcPlayerView) {
            pcPlayerView = new PcPlayerView(activity);
            activity.runOnUiThread(() -> pcPlayerView.initView());
            PcLiveMessageHandler.getInstance().setLivePlugin(liveMessager);
        }
    }

    @Override
    public void vod(Activity activity, String cookie, String name) {
        if (null == gsVodController) {
            // The controller is chosen once and reused, and it is bound to the player view from
            // initialize, so initialize must have run first.
            gsVodController = SDKChooser.getInstance().getVodSdk(activity, pcPlayerView);
        }
        // Passes the current detail and init beans, which stay null until startLive has run and
        // its detail request has delivered.
        gsVodController.initVod(genseeDetailBean, genssInitBean, cookie, name);
    }

    @Override
    public void toast(String content) {
        // toast, getCollect and onConfigurationChanged use pcPlayerView directly and therefore
        // need initialize to have been called.
        pcPlayerView.toast(content);
    }


    @Override
    public void hideDoc(boolean showDoc) {
        // If no live option has been created yet, the documents are treated as empty.
        pcPlayerView.optionDoc(showDoc, pcLiveOptionInter != null ? pcLiveOptionInter.isDocsEmpty() : true);
    }

    @Override
    public void leaveLive() {
        // Teardown goes live option, then VOD controller, then player view, each only if present;
        // the JS message after it is sent whatever was released.
        if (pcLiveOptionInter != null) {
            pcLiveOptionInter.onRelease();
        }
        if (gsVodController != null) {
            gsVodController.releaseVod(pcPlayerView);
        }
        if (pcPlayerView != null) {
            pcPlayerView.hidePlayer();
            pcPlayerView.releaseVod();
        }
        PcLiveMessageHandler.getInstance().sendMsgToJs("7", "");
    }

    @Override
    public void startLive(String data) {

        SDKChooser.getInstance().setSdk(SDKChooser.GENSEE_SDK);

        pcPlayerView.resizeLiveLayoutParams();
        genssInitBean = new GenssInitBean();
        // On malformed data the JSONException is printed and no request starts, but the SDK
        // choice, the layout resize and the fresh empty init bean have already taken effect.
        try {
            parseInitBean(new JSONArray(data));
            startLivePlanB();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void chatLive(String content, String receiver) {
        ChatMsg chatMsg = new ChatMsg();
        // The rich-text form wraps the raw content in a fixed 10pt span, while setContent keeps
        // the plain text.
        chatMsg.setRichText("<SPAN style=\"FONT-SIZE: 10pt; FONT-WEIGHT: normal; FONT-STYLE: normal\">" + content + "</SPAN>");
        chatMsg.setId(receiver);
        chatMsg.setContent(content);
        // Status 2 sends the message through the live option; any other status, or no detail yet,
        // sends only the plain content through the VOD controller.
        if (genseeDetailBean != null && genseeDetailBean.getStatus() == 2) {
            if (pcLiveOptionInter != null) {
                pcLiveOptionInter.chatLive(chatMsg);
            }
        } else if (gsVodController != null) {
            gsVodController.chatMsg(chatMsg.getContent());
        }
    }

    @Override
    public void qaLive(String content) {
        // Questions are sent only in the status-2 case with a live option present; otherwise they
        // are dropped.
        if (genseeDetailBean != null && genseeDetailBean.getStatus() == 2 && pcLiveOptionInter != null) {
            pcLiveOptionInter.qaAddLive(content);
        }
    }

    @Override
    public void getCollect(boolean onSuc) {
        pcPlayerView.getCollect(onSuc);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        pcPlayerView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Only the controllers are destroyed here; the player view is left to leaveLive.
        if (pcLiveOptionInter != null) {
            pcLiveOptionInter.onDestroy();
        }
        if (gsVodController != null) {
            gsVodController.onDestroy();
        }
    }

    @Override
    public void onPause(boolean isLandscape) {
        if (pcLiveOptionInter != null) {
            pcLiveOptionInter.onPause(isLandscape);
        }
        if (gsVodController != null) {
            gsVodController.onPause(isLandscape);
        }
    }

    @Override
    public void onResume(boolean isLandscape) {
        if (pcLiveOptionInter != null) {
            pcLiveOptionInter.onResume(isLandscape);
        }
        if (gsVodController != null) {
            gsVodController.onResume(isLandscape);
        }

        // Clearing the flag before the request makes the stop report, status 0 plus
        // LIVE_STOP_APP_PUBLISH, happen only on the first resume after appPublish.
        if (intoMobilePublish && genssInitBean.getPutmobileUrl() != null) {
            intoMobilePublish = false;
            new RequestController(genssInitBean, liveMessager.getActivity(), liveMessager).startUpStatus(0, suc -> {
            });
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_STOP_APP_PUBLISH, "");
        }
    }

    private void startLivePlanB() {
        // Each Observable.create starts its request only when subscribed, and the publish below
        // makes that happen once, at connect.
        Observable<GenseeDetailBean> genseeDetailObservable = Observable.create(it -> new RequestController(genssInitBean, liveMessager.getActivity(), liveMessager).getDetail(
                detail -> {
                    GenseeDetailBean bean = GsonInstance.getIntance().fromJson(detail, GenseeDetailBean.class);
                    // an empty answer carries no detail: nothing further happens, as on a failed request
                    if (bean != null) {
                        it.onNext(bean);
                    }
                    it.onComplete();
                }
        ));

        Observable<Boolean> lectureJudgeObservable = Observable.create(it -> {
            new RequestController(genssInitBean, liveMessager.getActivity(), liveMessager).judgeLecture(
                    isLecture -> {
                        // Any answer other than the exact string "true" counts as not a lecture.
                        it.onNext("true".equals(isLecture) ? true : false);
                        it.onComplete();
                    }
            );
        });
        // combineLatest emits only after all three sources have emitted, and each source emits at
        // most once, so at most one RxGenseeBean comes out; the lecture flag is written into the
        // shared init bean before packing.
        ConnectableObservable<RxGenseeBean> connectableObservable = Observable.combineLatest(Observable.just(genssInitBean),
                genseeDetailObservable,
                lectureJudgeObservable,
                (initBean, detailBean, isLecture) -> {
                    initBean.setLecture(isLecture);
                    return new RxGenseeBean(initBean, detailBean);
                })
                .publish();

        // This subscriber is registered first so that genseeDetailBean is stored before the
        // routing subscribers below read it in appPublish, applive and pclive.
        connectableObservable.subscribe((RxGenseeBean bean) -> {
            genseeDetailBean = bean.getGenseeDetailBean();
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_DETAIL, genseeDetailBean);
        });

        // The four filters exclude each other: the first needs status below 2, and the other three
        // need status 2 and differ by the mobile-publish flag and the play terminal. For example,
        // mobile publish true, status 2 and terminal 0 skips the dialog route and matches only the
        // PC route, while a status-2 bean with a terminal other than 0 or 1 matches none of them.
        connectableObservable.filter((RxGenseeBean bean) -> {
            return bean.getGenssInitBean().isMobilePublish() && bean.getGenseeDetailBean().getStatus() < 2;
        }).subscribe((RxGenseeBean bean) -> {
            appPublish();
        });

        connectableObservable.filter((RxGenseeBean bean) -> {
            return bean.getGenssInitBean().isMobilePublish() && bean.getGenseeDetailBean().getStatus() == 2 && bean.getGenseeDetailBean().getPlayTerminal() == 1;
        }).subscribe((RxGenseeBean bean) -> {
            mobilePublishAction().run();
        });

        connectableObservable.filter((RxGenseeBean bean) -> {
            return !bean.getGenssInitBean().isMobilePublish() && bean.getGenseeDetailBean().getPlayTerminal() == 1 && bean.getGenseeDetailBean().getStatus() == 2;
        }).subscribe((RxGenseeBean bean) -> {
            applive().run();
        });

        connectableObservable.filter((RxGenseeBean bean) -> {
            return bean.getGenseeDetailBean().getPlayTerminal() == 0 && bean.getGenseeDetailBean().getStatus() == 2;
        }).subscribe((RxGenseeBean bean) -> {
            pclive().run();
        });

        // Nothing runs until connect, which subscribes upstream once and starts both requests for
        // all the subscribers above.
        connectableObservable.connect();
    }


    private Runnable applive() {
        return () -> {
            // JS is told LIVE_BACK before the live screen is launched on the UI thread with the
            // non-publish mobile parameters.
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_BACK, "");
            liveMessager.getActivity().runOnUiThread(
                    () -> GenseeLive.startLive(liveMessager.getActivity(), new InitParamsProvider().initMobileParams(
                                    genssInitBean,
                                    genseeDetailBean,
                                    false
                            )
                            , false)
            );
        };
    }

    private Runnable pclive() {
        return () -> {
            // Only the resize is posted to the main looper; the SDK lookup and start run on
            // whichever thread delivered the combined result.
            new Handler(Looper.getMainLooper()).post(() -> {
                pcPlayerView.reSizeTopMargin(genssInitBean.getTopscale());
            });
            pcLiveOptionInter = SDKChooser.getInstance().getLiveSDK(genssInitBean.isLecture(), liveMessager);
            pcLiveOptionInter.start(genssInitBean, genseeDetailBean, pcPlayerView);
        };
    }


    private Runnable mobilePublishAction() {
        return () -> {
            // A cached text under this key, when present, replaces the default cancel label of the
            // dialog.
            String tip = LightCache.getInstance(liveMessager.getActivity()).get("zxy.105041");
            liveMessager.getActivity().runOnUiThread(() -> new BaseCenterTipPop(liveMessager.getActivity(),
                    new String[]{liveMessager.getActivity().getString(
                            R.string.gensee_crowded_tip),
                            TextUtils.isEmpty(tip) ? liveMessager.getActivity().getString(R.string.gensee_tip_cancel) : tip,
                            liveMessager.getActivity().getString(R.string.gensee_tip_confirm)},
                    userChoice -> {
                        // Only the choice "confirm" enters app live; any other choice sends
                        // LIVE_BACK to JS.
                        if ("confirm".equals(userChoice)) {
                            applive().run();
                        } else {
                            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_BACK, "");
                        }
                    }));
        };
    }

    private void appPublish() {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_BACK, "");
        liveMessager.getActivity().runOnUiThread(() -> {
            GenseeLive.startLive(liveMessager.getActivity(), new InitParamsProvider().initMobileParams(
                            genssInitBean,
                            genseeDetailBean,
                            true
                    ),
                    true);
        });
        // Set right after posting the publish launch so that the next onResume reports that
        // publishing has stopped.
        intoMobilePublish = true;
        RequestController requestController = new RequestController(genssInitBean, liveMessager.getActivity(), liveMessager);
        // Status 1 and the enter URL are reported with callbacks that ignore their results.
        requestController.startUpStatus(1,
                (String result) -> {

                });
        requestController.enterUrl(
                (String result) -> {

                });

    }


    private void parseInitBean(JSONArray params) {
        // Reads fixed positions of the JS array, not in index order; indexes 6 and 9 are never
        // read, and missing or mistyped entries get the opt defaults, such as false for index 10
        // and 0 for index 14.
        genssInitBean.setAccessUrl(params.optString(0));
        genssInitBean.setHostUrl(params.optString(1));
        genssInitBean.setPutmobileUrl(params.optString(11));
        genssInitBean.setId(params.optString(3));
        genssInitBean.setCookie(params.optString(4));
        genssInitBean.setName(params.optString(5));
        genssInitBean.setCollect(params.optString(2));
        genssInitBean.setBaseUrl(params.optString(7));
        genssInitBean.setNumber(params.optString(8));
        genssInitBean.setMobilePublish(params.optBoolean(10));
        genssInitBean.setUserId(params.optString(12));
        genssInitBean.setJudgeLecture(params.optString(13));
        genssInitBean.setUid(params.optLong(14));
        genssInitBean.setEnterUrl(params.optString(15));
        // optDouble gives NaN for a missing or non-numeric index 16, and NaN survives the float
        // cast, so the check replaces it with the fixed default scale.
        float topScale = (float) params.optDouble(16);
        genssInitBean.setTopscale(Double.isNaN(topScale) ? 0.11666667f : topScale);
    }

}
