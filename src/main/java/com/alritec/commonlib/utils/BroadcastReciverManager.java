package com.alritec.commonlib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Set;

public class BroadcastReciverManager {
    private HashMap<String,BroadcastReceiver> reciverMap = new HashMap<>();

    public static BroadcastReciverManager getInstance(){
        return Holder.reciverManager;
    }

    private static class Holder{
        private static final BroadcastReciverManager reciverManager = new BroadcastReciverManager();

    }

    private BroadcastReciverManager(){

    }

    public void register(String action, Context context, RecieverCallBack callBack){
        IntentFilter intentFilter = new IntentFilter();
        BroadcastReceiver reciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callBack.onReceive(context,intent);
            }
        };
        intentFilter.addAction(action);
        context.registerReceiver(reciver,intentFilter);
        reciverMap.put(action,reciver);
    }

    public void unregister(Context context, String action){
        BroadcastReceiver reciver = reciverMap.get(action);
        if(reciver!=null){
            context.unregisterReceiver(reciver);
        }
        reciverMap.remove(action);
    }

    public void unregisterAll(Context context){
        Set<String> keySet = reciverMap.keySet();
        for(String key : keySet){
            BroadcastReceiver reciver = reciverMap.get(key);
            if(reciver!=null){
                try{
                    context.unregisterReceiver(reciver);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        reciverMap.clear();
    }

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
