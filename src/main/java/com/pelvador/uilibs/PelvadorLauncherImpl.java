/*
 * Bridges the host app's live-streaming interface to PelvadorSDK, covering registration, watch or
 * playback sessions and push (broadcast) sessions. Each entry point parses a JSON string into
 * PelvadorDetailInfo and turns it into a WatchParam or PushParam. That object carries the user id,
 * a name cut to 29 characters and an absolute avatar URL. Watching logs in by third-party id and
 * then opens WatchActivity. Pushing first fetches an access response over HTTP and requires a
 * password in it, then logs in, loads broadcast webinar info and opens BroadcastActivity for a
 * result. SDK callbacks are turned into RxJava Observables through emitter wrappers, and results
 * are delivered on the main thread.
 */
package com.pelvador.uilibs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.pelvador.PushRegisterEmitter;
import com.pelvador.UserInfoEmitter;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.WebinarInfoRemote;
import com.pelvador.httpclient.api.VHNetApi;
import com.pelvador.httpclient.core.VHGlobalConfig;
import com.pelvador.uilibs.bean.PelvadorDetailInfo;
import com.pelvador.uilibs.bean.PelvadorPWDResultBean;
import com.pelvador.uilibs.broadcast.BroadcastActivity;
import com.pelvador.uilibs.errorcode.PelvadorPushErrorCodeBusiness;
import com.pelvador.uilibs.util.PelvadorUtil;
import com.pelvador.uilibs.watch.WatchActivity;
import com.alritec.commonlib.businessbridge.live.LivePelvadorBusinessInter;
import com.alritec.commonlib.businessbridge.live.LivePelvadorMessagerInter;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Holds no state of its own; the optional messenger callback is stored in the
 * PelvadorMessageInstance singleton.
 */
public class PelvadorLauncherImpl implements LivePelvadorBusinessInter {

    @Override
    public void register(Context context, String appId, String secretKey) {
        // Network client settings: logging off, a fixed tag, and a callback that forwards each
        // network log line to Logcat under "url message".
        VHGlobalConfig config = new VHGlobalConfig.Builder()
                .setEnableLog(false)
                //设置log建议带上一个tag 方便日志过滤和问题查找。
                .setLogTag("saas_50")
                .setVHNetLogCallback( (event,log) -> {
                        Log.i("url message",log);
                })
                .build();
        // The network config is set before PelvadorSDK.init, with logging off in both.
        VHNetApi.getNetApi().setGlobalConfig(config);

        PelvadorSDK.setLogEnable(false);
        //1.注册是SDK初始化的第一步
        PelvadorSDK.init(context,appId,secretKey);
    }

    @Override
    public void startPcWatch(Context context, String toStr, LivePelvadorMessagerInter livePelvadorMessagerInter) {
        // A null messenger leaves any earlier one in the singleton in place, so passing null does
        // not clear it.
        PelvadorDetailInfo detailInfo = GsonInstance.getIntance().fromJson(toStr, PelvadorDetailInfo.class);
        if(livePelvadorMessagerInter != null){
            PelvadorMessageInstance.getInstance().setLivePelvadorMessagerInter(livePelvadorMessagerInter);
        }
        // liveType 1 reaches WatchActivity as the "type" extra; startWatchPlayBack passes 2 along
        // the same path.
        watchBusiness(provideWatchParam(detailInfo),context,1);
    }

    @SuppressLint("CheckResult")
    private void watchBusiness(WatchParam watchParam, Context context,int liveType) {
        // On success the populated parameter object becomes the "param" extra. On any error the
        // message is toasted and the SDK session is logged out.
        watchBusiness(watchParam,context).
                subscribe(pelvadorParam -> {
                    Intent intent = new Intent(context, WatchActivity.class);
                    intent.putExtra("param",pelvadorParam);
                    intent.putExtra("type",liveType);
                    context.startActivity(intent);
                },throwable -> {
                    ToastUtils.showInMainLooper(throwable.getMessage(),context);
                    loginOut();
                });
    }

    @Override
    public void startWatchPlayBack(Context context, String toStr, LivePelvadorMessagerInter livePelvadorMessagerInter) {
        PelvadorDetailInfo detailInfo = GsonInstance.getIntance().fromJson(toStr, PelvadorDetailInfo.class);
        if(livePelvadorMessagerInter != null){
            PelvadorMessageInstance.getInstance().setLivePelvadorMessagerInter(livePelvadorMessagerInter);
        }
        watchBusiness(provideWatchParam(detailInfo),context,2);
    }

    @Override
    public void startAppWatch(Context context, String toStr) {
        // Unlike the other entry points, this one takes no messenger, so the singleton keeps
        // whatever messenger was set before.
        WatchParam watchParam = provideWatchParam(GsonInstance.getIntance().fromJson(toStr, PelvadorDetailInfo.class));
        watchBusiness(watchParam,context,1);
    }

    @SuppressLint("CheckResult")
    @Override
    public void startAppPush(Context context, String toStr, LivePelvadorMessagerInter livePelvadorMessagerInter) {
        PelvadorDetailInfo detailInfo = GsonInstance.getIntance().fromJson(toStr, PelvadorDetailInfo.class);
        if(livePelvadorMessagerInter != null){
            PelvadorMessageInstance.getInstance().setLivePelvadorMessagerInter(livePelvadorMessagerInter);
        }
        PushParam pushParam = providePushParam(detailInfo);
        // Example: for access URL A and detail id X, the request is A?id=X&identity=2, or
        // A?id=X&identity=3&classId=C when a master class id C is present.
        String url = detailInfo.getPelvadorAccessUrl().concat("?id=").concat(pushParam.pelvadorDetailInfo.getId());
        if(detailInfo.getMasterClassId() != null){
            url = url.concat("&identity=3").concat("&classId="+detailInfo.getMasterClassId());
        }else{
            url = url.concat("&identity=2");
        }
        new RequestController().
                access(context,url).
                map(data -> {
                    // The raw access response body is parsed into a password result bean.
                    return GsonInstance.getIntance().fromJson(data, PelvadorPWDResultBean.class);
                }).
                filter(pelvadorPWDResultBean -> {
                  // A false result drops the item, so the chain completes empty: no login, no
                  // activity, and no error handler call.
                  boolean canPush = detailInfo != null && !TextUtils.isEmpty(pelvadorPWDResultBean.getPelvadorPassword());
                  // without a password there is no broadcast: the user is told so
                  if (!canPush) {
                      ToastUtils.showInMainLooper(context.getString(R.string.pelvador_no_push_access), context);
                  }
                  return canPush;
                }).
                //第三方ID为空时使用AppID登录
                flatMap(pelvadorPWDResultBean -> {
                    // The chosen id overwrites the user id that providePushParam set; pwdLogin
                    // then logs in with it and with the name and avatar from the same object.
                    if (TextUtils.isEmpty(pelvadorPWDResultBean.getPelvadorThirdUserId())) {
                        pushParam.loginThirdId = pushParam.pelvadorDetailInfo.getAppID();
                    } else {
                        pushParam.loginThirdId = pelvadorPWDResultBean.getPelvadorThirdUserId();
                    }
                    return pwdLogin(pushParam);
                }).
                flatMap(pelvadorParam -> {
                            // The login result is not used; webinar info is requested with the
                            // same pushParam that the login emitter was built around.
                            return pushBusiness(pushParam);
                        }
                ).
                subscribe(webinarParam -> {
                    // pushParam goes in as "param" and the emitted webinar info as "webinarInfo".
                    // The context is cast to Activity so that a result can come back under the
                    // fixed request code.
                    Intent intent = new Intent(context, BroadcastActivity.class);
                    intent.putExtra("param",pushParam);
                    intent.putExtra("webinarInfo",webinarParam.webinarInfo);
                    ((Activity) context).startActivityForResult(intent, 4373);
                },throwable -> {
                    // Errors from any stage (HTTP status, login, webinar info) arrive here. The
                    // message and the live mode go to PelvadorPushErrorCodeBusiness, whose
                    // fallback starts a PC watch with the same inputs. A context that is not an
                    // Activity gets no handling.
                    String errMessage = throwable.getMessage();
                    int pelvadorInteractiveStyle = detailInfo.getPelvadorExtendInfo().getLiveMode();
                    if(context instanceof Activity){
                        new PelvadorPushErrorCodeBusiness(pelvadorInteractiveStyle,(Activity) context,detailInfo).
                                processErrorCode(errMessage,()-> {
                                    startPcWatch(context,toStr,livePelvadorMessagerInter);
                                });
                    }
                });
    }



    /**
     * Adapts the SDK's callback-based webinar info request; PushRegisterEmitter receives both the
     * parameters and the emitter, and observeOn delivers what it emits on the main thread.
     */
    private Observable<PushParam> pushBusiness(PushParam pushParam) {
        return Observable.<PushParam>create(
                emitter -> {

                    WebinarInfoRemote.getInstance().
                            getBroadcastWebinarInfo(pushParam.broId, pushParam.broToken,pushParam.loginName, PelvadorUtil.getEmail(pushParam)
                                    , PelvadorSDK.getUserId(),new PushRegisterEmitter(pushParam,emitter));
                }
        ).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Logs in by third-party id, name and avatar. UserInfoEmitter is handed the parameter object
     * and the emitter, and downstream code receives its emissions on the main thread.
     */
    private Observable<WatchParam> pwdLogin(WatchParam pelvadorParam){
        return Observable.<WatchParam>create(
                emitter -> {
                    PelvadorSDK.loginByThirdId(pelvadorParam.loginThirdId, pelvadorParam.loginName, pelvadorParam.headCover,new UserInfoEmitter(pelvadorParam,emitter));
                }
        ).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Performs the same SDK login as pwdLogin and serves the watch entry points.
     */
    private Observable<WatchParam> watchBusiness(WatchParam pelvadorParam, Context context){
        return Observable.<WatchParam>create(
                emitter -> {
                    PelvadorSDK.loginByThirdId(pelvadorParam.loginThirdId, pelvadorParam.loginName, pelvadorParam.headCover,new UserInfoEmitter(pelvadorParam,emitter));
                }
        ).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Ends the SDK session; watchBusiness calls it on any error so that a failed start does not
     * leave the user logged in.
     */
    public void loginOut() {
        PelvadorSDK.logout();
    }


    /**
     * Builds watch parameters from the detail info. Without current user info, key, loginThirdId,
     * loginName and headCover all stay unset.
     */
    private WatchParam provideWatchParam(PelvadorDetailInfo pelvadorDetailInfo) {
        WatchParam watchParam = new WatchParam();
        watchParam.watchId = pelvadorDetailInfo.getWebCastId();
        if (pelvadorDetailInfo.getGlobalCurrentUserInfo() != null) {
            // key is the Base64 of the user id with whitespace and '*' removed; for example id
            // "42" gives "NDI=" once the trailing newline that Base64.DEFAULT adds is stripped.
            watchParam.key = Base64.encodeToString(pelvadorDetailInfo.getGlobalCurrentUserInfo().getId().getBytes(), Base64.DEFAULT);
            watchParam.key=watchParam.key.replaceAll("[\\s*\t\n\r]", "");
            watchParam.loginThirdId = pelvadorDetailInfo.getGlobalCurrentUserInfo().getId();
        }
        if (pelvadorDetailInfo != null && pelvadorDetailInfo.getGlobalCurrentUserInfo() != null) {
            String loginName = pelvadorDetailInfo.getGlobalCurrentUserInfo().getFullName();
            //保证longName字段合法
            if (loginName != null && loginName.length() > 29) {
                // Names longer than 29 characters keep only their first 29, so a 35-character name
                // loses its last 6; a null name stays null.
                loginName = loginName.substring(0, 29);
            }
            watchParam.loginName = loginName;
        }
        //如果地址为空  赋值一个默认地址
        if(pelvadorDetailInfo.getGlobalCurrentUserInfo() != null && pelvadorDetailInfo.getGlobalCurrentUserInfo().getHeadPortraitPath() == null){
            // A missing avatar path is replaced with a relative default path, written back into
            // the detail info, so the next block always finds a path when user info exists.
            pelvadorDetailInfo.getGlobalCurrentUserInfo().setHeadPortraitPath("images/default-cover/default_user.png");
        }

        if(pelvadorDetailInfo.getGlobalCurrentUserInfo() != null && pelvadorDetailInfo.getGlobalCurrentUserInfo().getHeadPortraitPath() != null){
            String headCover;
            String headCoverTemp = pelvadorDetailInfo.getGlobalCurrentUserInfo().getHeadPortraitPath();
            // A path without "http" is treated as relative and prefixed with viewUrl, so viewUrl V
            // and path P give V followed directly by P with no separator added; with an empty
            // viewUrl the path is used as is.
            if(!headCoverTemp.contains("http") && !TextUtils.isEmpty(pelvadorDetailInfo.getViewUrl())){
                headCover = pelvadorDetailInfo.getViewUrl().concat(headCoverTemp);
            }else {
                headCover = headCoverTemp;
            }
            watchParam.headCover = headCover;
        }
        watchParam.pelvadorDetailInfo = pelvadorDetailInfo;
        return watchParam;
    }


    /**
     * Builds push parameters with fixed defaults: pixel type 1, bitrate 500, 15 fps, a buffer of 6
     * and a literal token. key and loginThirdId both start as the plain user id, not Base64 as in
     * the watch path, and no default avatar is filled in.
     */
    private PushParam providePushParam(PelvadorDetailInfo pelvadorDetailInfo){
        PushParam pushParam = new PushParam();
        pushParam.broId = pelvadorDetailInfo.getWebCastId();
        pushParam.broToken="token";
        pushParam.pixel_type = 1;
        pushParam.videoBitrate = 500;
        pushParam.videoFrameRate = 15;
        // watchId is set to empty here and then overwritten below with the webcast id.
        pushParam.watchId = "";
        pushParam.key = pelvadorDetailInfo.getGlobalCurrentUserInfo() != null ? pelvadorDetailInfo.getGlobalCurrentUserInfo().getId() : null;
        pushParam.bufferSecond = 6;

        // 以下内容登录观看使用
        pushParam.watchId = pelvadorDetailInfo.getWebCastId();
        pushParam.pelvadorDetailInfo = pelvadorDetailInfo;
        // startAppPush can later replace this with the third-party id from the access response, or
        // with the app id.
        pushParam.loginThirdId = pelvadorDetailInfo.getGlobalCurrentUserInfo() != null ? pelvadorDetailInfo.getGlobalCurrentUserInfo().getId() : null;
        if (pelvadorDetailInfo != null && pelvadorDetailInfo.getGlobalCurrentUserInfo() != null) {
            String loginName = pelvadorDetailInfo.getGlobalCurrentUserInfo().getFullName();
            //保证longName字段合法
            if(loginName != null && loginName.length() > 29){
                loginName = loginName.substring(0, 29);
            }
            pushParam.loginName = loginName;
        }
        if(pelvadorDetailInfo.getGlobalCurrentUserInfo() != null && pelvadorDetailInfo.getGlobalCurrentUserInfo().getHeadPortraitPath() != null){
            String headCover;
            String headCoverTemp = pelvadorDetailInfo.getGlobalCurrentUserInfo().getHeadPortraitPath();
            if(!headCoverTemp.contains("http") && !TextUtils.isEmpty(pelvadorDetailInfo.getViewUrl())){
                headCover = pelvadorDetailInfo.getViewUrl().concat(headCoverTemp);
            }else {
                headCover = headCoverTemp;
            }
            pushParam.headCover = headCover;
        }
        return pushParam;
    }
}
