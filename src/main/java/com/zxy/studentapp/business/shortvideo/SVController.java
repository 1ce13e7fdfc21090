/*
 * Connects a Cordova plugin to a video recorder screen and to a strip that blocks taps over the
 * web page. initRecorder launches the recorder activity for a result under
 * Constants.TAKE_VIDEO_REQUEST. When that request returns with RESULT_OK, onActivityResult reads
 * the RecorderResult stored under "arg_result" and sends its file path to JavaScript through the
 * plugin. maskOption shows or hides one lazily created view, which maskView keeps across calls.
 */
package com.zxy.studentapp.business.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldetra.utils.BasePlugin;
import com.cyvolio.recorder.Recorder;
import com.cyvolio.recorder.RecorderResult;
import com.alritec.commonlib.utils.DisplayUtils;
import com.zxy.studentapp.business.media.util.Constants;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class SVController implements SVControllerImpl{

    /**
     * Plugin that supplies the cordova interface for launching activities and whose
     * sendMessageToJS receives the recorded file path.
     */
    private BasePlugin mbasePlugin;
    private TextView maskView;
    public SVController(BasePlugin basePlugin){
        this.mbasePlugin = basePlugin;
    }

    @Override
    public void initRecorder(CordovaArgs args, CallbackContext callbackContext) {
        startCamera(mbasePlugin, mbasePlugin.cordova);
    }

    @Override
    public void maskOption(CordovaArgs args, CallbackContext callbackContext) {
        // Argument 0 chooses show (true) or hide (false); optBoolean yields false when the
        // argument is missing, so a call without arguments hides the mask.
        boolean flag = args.optBoolean(0);
        // View creation and visibility changes are posted to the activity's UI thread because
        // plugin calls may arrive on another thread.
        mbasePlugin.cordova.getActivity().runOnUiThread(()->{
            if(flag){
                // The view is created only once, so later true calls reuse it instead of stacking
                // another view onto the content.
                if(maskView == null){
                    maskView = new TextView(mbasePlugin.cordova.getActivity());
                    // Full width and 50 dp tall, converted to pixels for the current screen;
                    // addContentView places it over the existing content.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mbasePlugin.cordova.getActivity(),50.0F));
                    mbasePlugin.cordova.getActivity().addContentView(maskView,layoutParams);
                    // An empty click listener makes the view clickable, so it consumes taps
                    // instead of passing them to the views underneath.
                    maskView.setOnClickListener(v->{});
                }
                maskView.setVisibility(View.VISIBLE);
            }else{
                // Hiding before the first show does nothing, since no view exists yet.
                if(maskView != null){
                    maskView.setVisibility(View.GONE);
                }
            }
        });
    }

    void startCamera(CordovaPlugin plugin, CordovaInterface cordova) {
        Intent intent = Recorder.newIntent(cordova.getActivity(), "", false, false, null);
        // 启动拍摄
        cordova.startActivityForResult(plugin, intent,
                Constants.TAKE_VIDEO_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes, cancelled results and null intents are ignored, so JavaScript
        // receives nothing in those cases.
        if (requestCode == Constants.TAKE_VIDEO_REQUEST && resultCode == Activity.RESULT_OK && intent != null) {
            mbasePlugin.sendMessageToJS(((RecorderResult) intent.getExtras().get("arg_result")).getFilepath());
        }
    }
}
