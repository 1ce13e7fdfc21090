/*
 * Listens for system connectivity broadcasts and switches the player between pause and play as the
 * network changes, showing a tip while mobile data is in use. The player calls registe and
 * unregiste around its life, and onReceive then reads the current mobile and wifi connection state
 * from ConnectivityManager.
 */
package com.zxy.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络状态变化
 */
public class NetWorkReceiver extends BroadcastReceiver {
    private Context mContext;
    private ZXYVideoPlayer zxyVideoPlayer;
    /**
     * Keeps registe and unregiste idempotent, so repeated calls neither register the receiver
     * twice nor unregister one that was never registered.
     */
    private boolean isRegistered;

    public NetWorkReceiver(ZXYVideoPlayer zxyVideoPlayer, Context mContext) {
        this.zxyVideoPlayer = zxyVideoPlayer;
        this.mContext = mContext;
    }

    public void registe() {
        if (!isRegistered) {
            isRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(this, filter);
        }
    }

    public void unregiste() {
        if (isRegistered) {
            isRegistered = false;
            mContext.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//3G上网
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only remote streams react: a local or decrypted file path that does not start with
        // "http" ignores network changes, and nothing happens before a video has been set.
        if (intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && zxyVideoPlayer.getVideoInitBean() != null && zxyVideoPlayer.getVideoInitBean().getVideoCurrentUrl().startsWith("http")) {
            //处于手机流量状态
            if (gprs != null && gprs.isConnected()) {
                zxyVideoPlayer.stateMachine(1);
                zxyVideoPlayer.getVideoView().wifiTipDisplay(true);
            }
            // If both networks report connected, both blocks run in order, so the final result is
            // playing with the tip hidden.
            if (wifi != null && wifi.isConnected()) {
                zxyVideoPlayer.stateMachine(2);
                zxyVideoPlayer.getVideoView().wifiTipDisplay(false);
            }
        }
    }
}
