/*
 * Drives a native video player overlay from JavaScript commands and reports player events back to
 * JavaScript. startup parses the JSON options and records first use per user. It creates the
 * ZXYVideoPlayer once, registers this object as its progress and database callback, then starts
 * playback. The other command methods run on the UI thread and return quietly until that player
 * exists. Player callbacks become numbered JSON messages sent through the plugin's kept callback
 * context, and isRelease lets a second startup release the previous session first.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.GsonInstance;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.db.dao.UserLoginDao;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.impl.ToJsProgressListener;
import com.zxy.video.impl.VideoBusinessDbCb;

import java.io.IOException;

import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;

public class VideoControllerImpl implements ToJsProgressListener, VideoBusinessDbCb {

    private BasePlugin mbasePlugin;
    /**
     * Created on the first startup and reused afterwards; it is never set back to null, so
     * commands after a release still reach the same player.
     */
    private ZXYVideoPlayer zxyVideoPlayer = null;
    /**
     * True until a startup completes and set back to true by release; startup reads it to stop a
     * session that is still running before starting the next one.
     */
    private boolean isRelease = true;
    /**
     * Options from the most recent startup; onLastTimeData reads its total time.
     */
    private VideoInitBean videoInitBean;

    public VideoControllerImpl(BasePlugin basePlugin) {
        this.mbasePlugin = basePlugin;
    }

    public void startup(CordovaArgs args, CallbackContext callback){
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            try{
                // Argument 0 is a JSON string mapped onto VideoInitBean. An exception anywhere in
                // this block is only printed, and the remaining steps are skipped.
                videoInitBean = GsonInstance.getIntance().fromJson(args.optString(0),VideoInitBean.class);
                String userid = videoInitBean.getOptions().getUserid();
                // If the DAO reports the user as first, the user is stored and the bean is flagged
                // as first use; otherwise the flag is false.
                if(new UserLoginDao().isFirst(userid)){
                    new UserLoginDao().set(userid);
                    videoInitBean.setFirstUse(true);
                }else{
                    videoInitBean.setFirstUse(false);
                }
                if(videoInitBean!= null){
                    videoInitBean.judgeContainAudio();
                }
                long totalTime = 0 ;
                if(videoInitBean != null && videoInitBean.getOptions()!=null){
                    // The options value is scaled by 1000 for the player, so 90 becomes 90000;
                    // without options it stays 0.
                    totalTime = videoInitBean.getOptions().getTotalTime()*1000L;
                }
                if(zxyVideoPlayer == null){
                    zxyVideoPlayer = new ZXYVideoPlayer(mbasePlugin.cordova.getActivity());
                    zxyVideoPlayer.setProgressListener(this);
                    zxyVideoPlayer.setDataBaseCallBack(this);
                }
                zxyVideoPlayer.setTotalTime(totalTime);
                // A session that was not released is hidden and stopped on this same player object
                // before the new one starts.
                if(!isRelease){
                    release();
                }
                zxyVideoPlayer.startup(videoInitBean);
                // Each touch-down on the web view (found by R.id.webview_id) notifies the player
                // with videoTipCb(1); release clears this listener again.
                mbasePlugin.cordova.getActivity().findViewById(R.id.webview_id).setOnTouchListener((v, event) -> {
                    //获取是按下动作还是抬起动作
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            zxyVideoPlayer.videoTipCb(1);
                            break;
                    }
                    //false系统处理，ture 自己处理
                    return false;
                });
                // Set only after startup gets this far, so a failed startup leaves the previous
                // flag in place.
                isRelease = false;
            }catch(Exception e){
                e.printStackTrace();
            }
        });
    }
    public void hideUi(CordovaArgs args, CallbackContext callback){
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if(zxyVideoPlayer == null){
                return;
            }
            zxyVideoPlayer.setVisibility(View.GONE);
        });
    }
    public void courseTimeTip(CordovaArgs args, CallbackContext callback){
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if(zxyVideoPlayer == null){
                return;
            }
            zxyVideoPlayer.courseTimeTip(mbasePlugin.cordova.getActivity());
        });
    }
    public void updateCompletedProgress(CordovaArgs args, CallbackContext callback){
        // Read before posting to the UI thread and passed on as a string without parsing.
        final String progress = args.optString(0);
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if(zxyVideoPlayer == null){
                return;
            }
            zxyVideoPlayer.updateCompletedProgress(progress);
        });
    }
    public void showUi(CordovaArgs args, CallbackContext callback){
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if(zxyVideoPlayer == null){
                return;
            }
            zxyVideoPlayer.setVisibility(View.VISIBLE);
        });
    }
    /**
     * 释放window播放器
     */
    private void release(){
        // Marked released even when no player exists, so the next startup does not try to release
        // again.
        isRelease = true;
        if(zxyVideoPlayer ==null){
            return;
        }
        zxyVideoPlayer.setVisibility(View.GONE);
        // Together with hiding the view, this sends state 7 to the player; the touch listener
        // installed by startup is then removed.
        zxyVideoPlayer.stateMachine(7);
        mbasePlugin.cordova.getActivity().findViewById(R.id.webview_id).setOnTouchListener(null);
    }
    public void release(CordovaArgs args, CallbackContext callback){
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
           release();
        });
    }
    public void play(CordovaArgs args, CallbackContext callback){
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if(zxyVideoPlayer ==null){
                return;
            }
            zxyVideoPlayer.playContinue();
        });
    }
    public void pause(CordovaArgs args, CallbackContext callback){
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if(zxyVideoPlayer ==null){
                return;
            }
            zxyVideoPlayer.stateMachine(1);
        });
    }
    public void seekTo(CordovaArgs args, CallbackContext callback){
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if(zxyVideoPlayer ==null){
                return;
            }
            try{
                // Argument 0 is a possibly fractional number of seconds that is truncated, so
                // "12.7" becomes 12 and the player seeks to 12000.
                long time = (long) Double.parseDouble(args.getString(0));
                // Seeking to exactly the whole-second duration restarts from 0: with a duration of
                // 95400, getDuration()/1000 is 95, so a request for 95 becomes 0.
                if(time == zxyVideoPlayer.getDuration()/1000L){
                    time = 0 ;
                }
                zxyVideoPlayer.seekTo(time*1000L);
            }catch(Exception e){
                // A missing or unparsable argument seeks to the start instead.
                zxyVideoPlayer.seekTo(0);
                e.printStackTrace();
            }
        });
    }
    public void display(CordovaArgs args, CallbackContext callback){
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if(zxyVideoPlayer ==null){
                return;
            }
            // optInt gives 0 when argument 0 is absent.
            zxyVideoPlayer.display(args.optInt(0));
        });
    }
    public void curTime(CordovaArgs args, CallbackContext callback){}
    public void duration(CordovaArgs args,CallbackContext callback){
    }

    public void wifiTip(CordovaArgs args, CallbackContext callback){
    }

    /**
     * Releases the player directly rather than through release(), so isRelease and the web view
     * touch listener are left as they are.
     */
    public void onDestroy() {
        if(zxyVideoPlayer != null){
            zxyVideoPlayer.release();
        }
    }

    /**
     * Orientation changes send code 16, the same code that onPrepare sends.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        sendToJsMsg(16,"");
    }

    /**
     * Both activity pause handlers ignore multitask and only tell the player whether the activity
     * is paused.
     */
    public void ActivityOnPause(boolean multitask) {
        if(zxyVideoPlayer != null){
            zxyVideoPlayer.isActivityPause(true);
        }
    }

    public void ActivityOnResume(boolean multitask) {
        if(zxyVideoPlayer != null){
            zxyVideoPlayer.isActivityPause(false);
        }
    }

    /**
     * 发送需要给js的消息
     * @param code
     * @param data
     */
    public void sendToJsMsg(int code,String data){
        // Messages go only through the plugin's current callback context and are dropped when none
        // is set. keepCallback leaves that context open for later messages.
        if(mbasePlugin.currentCallbackContext!= null){
            // Built by string concatenation: code 22 with data "3000&60000" gives
            // {"code":22,"data":"3000&60000"}. Data is inserted as is, so it has to stay free of
            // quotes and backslashes to remain valid JSON.
            final String jsonStr = "{\"code\":"+code+",\"data\":\""+data+"\"}";
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonStr);
            result.setKeepCallback(true);
            mbasePlugin.currentCallbackContext.sendPluginResult(result);
        }
    }
    
    /**
     * 收到的消息onProgress
     */
    @Override
    public void onProgressCallback(long curTime, long duration) {
        Log.e("Progress",curTime+"&1"+duration);
        // Progress is sent as code 22, with the current time and the duration joined by '&'.
        sendToJsMsg(22, curTime+"&"+duration);
    }

    @Override
    public void onPrepare() {
        sendToJsMsg(16,"");
    }
    @Override
    public void onComplete() {
        sendToJsMsg(19,"");
    }

    @Override
    public void onLastTimeData() {
        if(videoInitBean != null){
            // Sends the options' total time as both the current time and the duration, then code
            // 21. Unlike in startup, the value is not scaled by 1000 here.
            long totalTime = videoInitBean.getOptions().getTotalTime();
            Log.e("Progress",totalTime+"&2"+totalTime);
            sendToJsMsg(22, totalTime+"&"+totalTime);
            sendToJsMsg(21,"");
        }
    }

    @Override
    public void onPause() {
        sendToJsMsg(17,"");
    }

    @Override
    public void onPlay() {
        sendToJsMsg(18,"");
    }

    @Override
    public void onPlaying() {
        sendToJsMsg(21,"");
    }

    @Override
    public void onStart() {
        sendToJsMsg(20,"");
    }


    @Override
    public void fullScreen() {
        sendToJsMsg(23,"");
    }

    @Override
    public void videoBack() {
        sendToJsMsg(25,"");
    }

    @Override
    public void videoChangeAudio() {
        sendToJsMsg(32,"");
    }

    @Override
    public void videoTipTimeout(int type) {
        sendToJsMsg(36,type+"");
    }

    @Override
    public void videoProgressFlush() {
        sendToJsMsg(37,"");
    }

    @Override
    public void setFistUse(boolean status, String userid) {
        // The status argument is ignored; only the user id is passed to the DAO.
        new UserLoginDao().notFist(userid);
    }

    @Override
    public void m3u8Token(String accessory,String url) {
        // Requests url with accessory as the attachmentId query parameter. The response body is
        // only logged, failures are ignored, and nothing is passed back to the player.
        HttpUtils.getInsatance(mbasePlugin.cordova.getActivity()).getRequest(url.concat("?attachmentId=").concat(accessory), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                Log.d("m3u8Token", response.body().string());
            }

            @Override
            public void failedCallback(String failed) {

            }
        });
    }
}
