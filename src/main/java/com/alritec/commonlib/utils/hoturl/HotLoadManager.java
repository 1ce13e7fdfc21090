/*
 * Picks the URL a web view should load. Release builds resolve it on a pool thread through
 * HotLoadwebUrlChain, falling back to OriginLoadWebUrlChain, and deliver it to the callback on the
 * main thread. Debuggable builds hand the given URL straight back on the calling thread. A
 * segment-wise version comparison is also offered.
 */
package com.alritec.commonlib.utils.hoturl;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.alritec.commonlib.utils.ZXYThreadPools;

public class HotLoadManager {

    /**
     * Bound to the main looper so callback.load runs on the UI thread once the background chain
     * finishes.
     */
    private Handler handler;

    private HotLoadManager(){
        handler = new Handler(Looper.getMainLooper());
    }

    public static HotLoadManager getInstance(){
        return SingleTon.hotLoadManager;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization ensures it is built only once.
     */
    private  static class SingleTon{
        private static HotLoadManager hotLoadManager = new HotLoadManager();
    }

    public void load(Activity activity, GetUrlCallback callback,String noTempUrl){
        //非debuggable包才执行热更
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0){
            ZXYThreadPools.getInstance().submit(()->{
                //执行热更扫描方案
                OriginLoadWebUrlChain originLoadWebUrlChain = new OriginLoadWebUrlChain(null,activity);
                HotLoadwebUrlChain hotLoadwebUrlChain = new HotLoadwebUrlChain(originLoadWebUrlChain,activity);
                String usedUrl =  hotLoadwebUrlChain.loadUrl();
                handler.post(()->{
                    callback.load(usedUrl);
                });
            });

        }else {
            loadWebView(activity,callback,noTempUrl);
        }
    }

    public  void loadWebView(Activity activity,GetUrlCallback callback,String url){
        callback.load(url);
    }

    public static boolean compareVersion(String version1, String version2){
        // Dots become & before splitting because String.split takes a regex, where a bare dot
        // matches any character. Returns true when version1 is equal or higher, e.g. 1.10 against
        // 1.9 is true; when the shorter version equals the prefix of the longer one, the longer
        // wins, so 1.2 against 1.2.0 is false.
        String[] v1Nums = version1.replace(".", "&").split("&");
        String[] v2Nums = version2.replace(".", "&").split("&");
        if (v1Nums.length >= v2Nums.length) {
            return compare(v1Nums, v2Nums, 0);
        }else {
            return !compare(v2Nums, v1Nums, 0);
        }
    }

    private static boolean compare(String[] v1Nums, String[] v2Nums, int index) {
        // Running past the end of the shorter array means every shared segment was equal, so the
        // first (longer or equal-length) array counts as not lower.
        if (v2Nums.length - 1 < index){
            return true;
        }
        int v1Num = Integer.parseInt(v1Nums[index]);
        int v2Num = Integer.parseInt(v2Nums[index]);
        if (v1Num > v2Num){
            return true;
        }else if (v1Num < v2Num){
            return false;
        }else {
            return compare(v1Nums, v2Nums, index + 1);
        }
    }

}
