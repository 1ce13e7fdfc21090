/*
 * Keeps one process-wide registry of dynamically registered receivers, each forwarding to a
 * caller's callback, and sends the app's two fixed broadcasts. Each entry is keyed by action plus
 * the identity hash of the registering context. A context can therefore release its receivers only
 * by passing that same context object to unregister or unregisterAll. The map is reached only
 * through the single instance and has no locking.
 */
package com.alritec.commonlib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;

public class BroadcastReciverManager {
    // Keyed by action and the registering context, so each screen keeps and releases its own.
    private HashMap<String,BroadcastReceiver> reciverMap = new HashMap<>();

    /**
     * Created lazily on first call through the holder class, whose static initializer the JVM runs
     * once.
     */
    public static BroadcastReciverManager getInstance(){
        return Holder.reciverManager;
    }

    private static class Holder{
        private static final BroadcastReciverManager reciverManager = new BroadcastReciverManager();

    }

    private BroadcastReciverManager(){

    }

    public void register(String action, Context context, RecieverCallBack callBack){
        // Dropping any receiver already held for this action and context keeps at most one per
        // key; otherwise put would overwrite the map entry while the old receiver stayed
        // registered.
        unregister(context, action);
        IntentFilter intentFilter = new IntentFilter();
        BroadcastReceiver reciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callBack.onReceive(context,intent);
            }
        };
        intentFilter.addAction(action);
        // Only this app's broadcasts come in: not exported (Android 13 and later), else only from
        // a sender that holds the app's own signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(reciver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(reciver,intentFilter,context.getPackageName() + ".permission.JS_CALLBACK",null);
        }
        // Example key: action "com.js.callback" with a context whose identity hash is 12345 gives
        // "com.js.callback@12345".
        reciverMap.put(action + "@" + System.identityHashCode(context),reciver);
    }

    public void unregister(Context context, String action){
        String key = action + "@" + System.identityHashCode(context);
        BroadcastReceiver reciver = reciverMap.get(key);
        if(reciver!=null){
            context.unregisterReceiver(reciver);
        }
        reciverMap.remove(key);
    }

    public void unregisterAll(Context context){
        // Keys are matched by their "@" plus identity-hash ending, and removed through the
        // iterator so the map can shrink during the loop.
        Iterator<String> keys = reciverMap.keySet().iterator();
        while(keys.hasNext()){
            String key = keys.next();
            if(!key.endsWith("@" + System.identityHashCode(context))){
                continue;
            }
            BroadcastReceiver reciver = reciverMap.get(key);
            if(reciver!=null){
                // Failures are caught per receiver, so one rejected unregister does not stop the
                // rest, and its key is dropped anyway.
                try{
                    context.unregisterReceiver(reciver);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            keys.remove();
        }
    }

    /**
     * Implicit broadcast with action "com.js.callback" carrying the js_func and js_msg extras,
     * which a receiver added through register for that action gets.
     */
    public void sendJsBroadcase(Context context,String func,String msg){
        Intent intent = new Intent();
        intent.putExtra("js_func",func);
        intent.putExtra("js_msg",msg);
        intent.setAction("com.js.callback");
        context.sendBroadcast(intent);
    }

    public void sendQnPlayer(Context context,boolean isQnRtc){
        Intent intent = new Intent();
        intent.putExtra("qnrtc",isQnRtc);
        intent.setAction("com.qnrtc.publish");
        context.sendBroadcast(intent);
    }

    public interface RecieverCallBack{
        void onReceive(Context context, Intent intent);
    }
}
