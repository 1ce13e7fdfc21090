/*
 * Shows a bottom share panel when Constants.needShare is set and routes its buttons to a
 * ShareController; otherwise it shows only a toast, and neither panel nor controller is created.
 * Label texts come from cached strings, and the layout defaults stay when a cached value is empty.
 * The panel implements UpdateCallback, so the controller's collect results come back to
 * updataCollectView, which swaps the collect icon on the UI thread. Activity results and new
 * intents from the host are forwarded to the controller for the QQ and Weibo flows, and both
 * forwards do nothing when the panel was never built.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.score.ScorePopwindow;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.R;

public class SharePopupWindow implements View.OnClickListener ,UpdateCallback{

    /**
     * Held as a Context but always an Activity from the constructor, which updataCollectView
     * relies on for runOnUiThread.
     */
    private Context context;

    private ImageView iconcollect;

    /**
     * Anchor view, reused to position the score popup.
     */
    private View archor;

    /**
     * Stays null when sharing is disabled; onClick checks it before dismissing.
     */
    private PopupWindow popupWindow;

    /**
     * Panel content that slides in when shown and slides out before dismissal.
     */
    private LinearLayout wrapper;

    /**
     * Created only when the panel is built; the forwarding methods check it for null.
     */
    private ShareController shareController;

    public SharePopupWindow(Activity context, View v, boolean isNormalMode){
        this.context = context;
        this.archor = v;
        if(Constants.needShare){
            View rootView = LayoutInflater.from(context).inflate(R.layout.share_layout,null);
            wrapper = rootView.findViewById(R.id.wrapper);
            TextView exitBtn = rootView.findViewById(R.id.exit_btn);

            //分享到QQ的文字
            String text = LightCache.getInstance(context).get("zxy.186555");
            // Each label keeps its layout text unless a non-empty cached value exists.
            if(!TextUtils.isEmpty(text)){
                ((TextView)rootView.findViewById(R.id.share_qq_tv)).setText(text);
            }
            //分享到微信的文字
            text = LightCache.getInstance(context).get("zxy.199414");
            if(!TextUtils.isEmpty(text)){
                ((TextView)rootView.findViewById(R.id.share_wechat_tv)).setText(text);
            }
            //分享到微信朋友圈的文字
            text = LightCache.getInstance(context).get("zxy.186554");
            if(!TextUtils.isEmpty(text)){
                ((TextView)rootView.findViewById(R.id.share_wechat_zone_tv)).setText(text);
            }
            //分享到微博的文字
            text = LightCache.getInstance(context).get("zxy.186556");
            if(!TextUtils.isEmpty(text)){
                ((TextView)rootView.findViewById(R.id.share_weibo_tv)).setText(text);
            }
            //收藏的文字
            text = LightCache.getInstance(context).get("zxy.186557");
            if(!TextUtils.isEmpty(text)){
                ((TextView)rootView.findViewById(R.id.share_collect_tv)).setText(text);
            }
            //标题文字
            text = LightCache.getInstance(context).get("zxy.198125");
            if(!TextUtils.isEmpty(text)){
                ((TextView)rootView.findViewById(R.id.p_title)).setText(text);
            }
            //退出
            text = LightCache.getInstance(context).get("zxy.105041");
            if(!TextUtils.isEmpty(text)){
                exitBtn.setText(text);
            }

            ImageView iconQQzone = rootView.findViewById(R.id.icon_qq_zone);
            ImageView iconWeibo = rootView.findViewById(R.id.icon_webo);
            ImageView iconWechat = rootView.findViewById(R.id.icon_wechat);
            ImageView iconWechatTrends = rootView.findViewById(R.id.icon_wechat_trends);
            ImageView iconScore = rootView.findViewById(R.id.icon_score);
            iconcollect = rootView.findViewById(R.id.icon_collect);
            // Normal mode hides the send-function area; other modes show it.
            rootView.findViewById(R.id.send_function_wrapper).setVisibility(isNormalMode ? View.GONE : View.VISIBLE);
            //评价的文字
            if(!TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.105125"))){
                ((TextView)rootView.findViewById(R.id.share_score)).setText(LightCache.getInstance(context).get("zxy.105125"));
            }
            exitBtn.setOnClickListener(this);
            iconWeibo.setOnClickListener(this);
            iconWechat.setOnClickListener(this);
            iconWechatTrends.setOnClickListener(this);
            iconcollect.setOnClickListener(this);
            iconQQzone.setOnClickListener(this);
            iconScore.setOnClickListener(this);
            // A full-screen window shown at the bottom of the anchor's window, with outside
            // touches enabled.
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            // The controller gets this panel as its callback before any collect request, and the
            // initial icon comes from the stored collectId.
            shareController = new ShareController(context);
            shareController.setUpdateCallback(this);
            updataCollectView(shareController.isCollected());
            wrapper.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_from_bottom));
        }else {
            //提示框
            String text = LightCache.getInstance(context).get("zxy.202464");
            ToastUtils.show(context,TextUtils.isEmpty(text) ? context.getResources().getString(R.string.no_option) : text);
        }

    }

    @Override
    public void onClick(View v) {
        // Share and score buttons fall through to the dismissal below after dispatching; the exit
        // button only dismisses.
        switch (v.getId()){
            case R.id.exit_btn:
                //dismiss popupwindow
                break;
            case R.id.icon_wechat:
                //wechat share
                shareController.dispatchShareBusiness(17);
                break;
            case R.id.icon_wechat_trends:
                //wechat trends share
                shareController.dispatchShareBusiness(18);
                break;
            case R.id.icon_qq_zone:
                //qq zone share
                shareController.dispatchShareBusiness(19);
                break;
            case R.id.icon_webo:
                //weibo share
                shareController.dispatchShareBusiness(20);
                break;
            case R.id.icon_collect:
                //collect
                shareController.dispatchCollectBusiness();
                // Returning keeps the panel open so the icon change from the collect request stays
                // visible.
                return;
            case R.id.icon_score:
                // The score popup opens only when score args exist; the panel is dismissed either
                // way.
                if (Constants.scoreArgs != null) {
                    new ScorePopwindow(context,archor,Constants.scoreArgs.toString(),null);
                }
                break;
        }
        // The slide-out animation starts first, and dismissal is posted 500 ms later so the
        // animation can play before the window goes away.
        if(popupWindow != null){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate_to_bottom);
            wrapper.startAnimation(animation);
            wrapper.postDelayed(()-> popupWindow.dismiss(),500);
        }
    }


    @Override
    public void updataCollectView(boolean isCollected) {
        // ShareController's HTTP callbacks call this, so the icon change is posted to the UI
        // thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(
                    () -> {
                        if(isCollected){
                            iconcollect.setImageResource(R.drawable.icon_is_collected);
                        }else {
                            iconcollect.setImageResource(R.drawable.icon_collect);
                        }
                    });
        }
    }

    /**
     * Only results passed through here reach the QQ logic's request-code check in ShareController.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        if(shareController != null){
            shareController.onActivityResult(requestCode,resultCode,intent);
        }
    }

    public void onNewIntent(Intent intent){
        if(shareController != null){
            shareController.onNewIntent(intent);
        }
    }
}
