/*
 * Bridges live-class calls from a Cordova plugin to a Gensee implementation, which is created by
 * reflection with a messager built here around the same plugin. The constructor must run first,
 * because it sets the controller that every later method reads. When the controller is null, user
 * actions such as initialize, vod, startLive and qaLive show a toast: some use a cached message
 * and some use the plain not-supported string. The four lifecycle callbacks return with no notice
 * in that case. Each forwarded call maps positional CordovaArgs entries to the controller's typed
 * parameters.
 */
package com.zxy.studentapp.business.live;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.veldetra.utils.LivePlugin;
import com.alritec.commonlib.businessbridge.live.LiveGenseeBusinessInter;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ReflectUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class GenseeMiddleBusiness implements LiveConInter {
    /**
     * Null when reflection yields no instance. It is set only in the constructor, so a missing
     * module stays missing for this object's lifetime.
     */
    private LiveGenseeBusinessInter genseeBusinessController;
    /**
     * Created before the controller because it is the single argument of the reflected
     * constructor.
     */
    private LiveGenseeMessagerInter liveMessager;
    /**
     * Source of the activity used for toasts, light-cache reads and string lookups.
     */
    private LivePlugin mBasePlugin;
    public GenseeMiddleBusiness(LivePlugin basePlugin){
        this.mBasePlugin=basePlugin;
        liveMessager = new GenseeMessagerImpl(mBasePlugin);
        // the Gensee module is optional; load it by reflection so the app runs without it
        Object object = ReflectUtils.newInstanceWithConstructor("com.zxy.gensee.business.live.GenseeBusinessImpl",
                new Class<?>[]{LiveGenseeMessagerInter.class},new Object[]{liveMessager});
        // A null result leaves the controller null, which each public method treats as the
        // not-supported case.
        if (object != null) {
            genseeBusinessController = (LiveGenseeBusinessInter)object;
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        if(genseeBusinessController==null){
            // The toast text comes from the light cache under a fixed key. An empty or missing
            // entry makes the next line use the not_support_function resource instead.
            String msg = LightCache.getInstance(mBasePlugin.cordova.getActivity()).get("zxy.202775");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(msg)?mBasePlugin.cordova.getActivity().getString(R.string.not_support_function):msg, mBasePlugin.cordova.getActivity());
            return;
        }
        // Passes the activity from the cordova argument, not the one from mBasePlugin that the
        // toast path uses.
        genseeBusinessController.initialize(cordova.getActivity());
    }

    @Override
    public void vod(CordovaArgs args, CallbackContext callbackContext) {
        if(genseeBusinessController==null){
            String msg = LightCache.getInstance(mBasePlugin.cordova.getActivity()).get("zxy.202775");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(msg)?mBasePlugin.cordova.getActivity().getString(R.string.not_support_function):msg, mBasePlugin.cordova.getActivity());
            return;
        }
        // Argument 0 is not read here; arguments 1 and 2 go to the controller as strings, and
        // optString does not throw when an index is absent.
        genseeBusinessController.vod(mBasePlugin.cordova.getActivity(),args.optString(1),args.optString(2));
    }

    @Override
    public void toast(CordovaArgs args, CallbackContext callbackContext) {
        if(genseeBusinessController==null){
            // Unlike initialize or vod, this path ignores the cached message and always shows the
            // resource string; leaveLive, chatLive and getCollect behave the same way.
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function), mBasePlugin.cordova.getActivity());
            return;
        }
        genseeBusinessController.toast(args.optString(0));
    }

    @Override
    public void hideDoc(CordovaArgs args, CallbackContext callbackContext) {
        if(genseeBusinessController==null){
            String msg = LightCache.getInstance(mBasePlugin.cordova.getActivity()).get("zxy.202775");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(msg)?mBasePlugin.cordova.getActivity().getString(R.string.not_support_function):msg, mBasePlugin.cordova.getActivity());
            return;
        }
        // optBoolean gives false when argument 0 is missing.
        genseeBusinessController.hideDoc(args.optBoolean(0));
    }

    @Override
    public void leaveLive(CordovaArgs args, CallbackContext callbackContext) {
        if(genseeBusinessController==null){
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function), mBasePlugin.cordova.getActivity());
            return;
        }
        genseeBusinessController.leaveLive();
    }

    @Override
    public void startLive(CordovaArgs args, CallbackContext callbackContext) {
        if(genseeBusinessController==null){
            String msg = LightCache.getInstance(mBasePlugin.cordova.getActivity()).get("zxy.202775");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(msg)?mBasePlugin.cordova.getActivity().getString(R.string.not_support_function):msg, mBasePlugin.cordova.getActivity());
            return;
        }
        // CordovaArgs has no JSON toString: the array is rebuilt up to its last element
        JSONArray array = new JSONArray();
        // Copying stops at the first index whose opt is null. For args [a, b, c] the loop puts
        // indices 0 to 2 and exits at i = 3, and the controller receives the JSON text of that
        // three-element array.
        for (int i = 0; args.opt(i) != null; i++) {
            array.put(args.opt(i));
        }
        genseeBusinessController.startLive(array.toString());
    }

    @Override
    public void chatLive(CordovaArgs args, CallbackContext callbackContext) {
        if(genseeBusinessController==null){
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function), mBasePlugin.cordova.getActivity());
            return;
        }
        genseeBusinessController.chatLive(args.optString(0),args.optString(1));
    }

    @Override
    public void qaLive(CordovaArgs args, CallbackContext callbackContext) {
        if(genseeBusinessController==null){
            String msg = LightCache.getInstance(mBasePlugin.cordova.getActivity()).get("zxy.202775");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(msg)?mBasePlugin.cordova.getActivity().getString(R.string.not_support_function):msg, mBasePlugin.cordova.getActivity());
            return;
        }
        genseeBusinessController.qaLive(args.optString(0));
    }

    @Override
    public void getCollect(CordovaArgs args, CallbackContext callbackContext) {
        if(genseeBusinessController==null){
            ToastUtils.showInMainLooper(mBasePlugin.cordova.getActivity().getString(R.string.not_support_function), mBasePlugin.cordova.getActivity());
            return;
        }
        genseeBusinessController.getCollect(args.optBoolean(0));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lifecycle callbacks are no-ops when the controller is null, and unlike the user-facing
        // methods they show no toast.
        if(genseeBusinessController==null)return;
        genseeBusinessController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        if(genseeBusinessController==null)return;
        genseeBusinessController.onDestroy();
    }

    @Override
    public void onPause(boolean multiWindowMode) {
        if(genseeBusinessController==null)return;
        genseeBusinessController.onPause(multiWindowMode);
    }

    @Override
    public void onResume(boolean multiWindowMode) {
        if(genseeBusinessController==null)return;
        genseeBusinessController.onResume(multiWindowMode);
    }

}
