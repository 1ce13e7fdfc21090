/*
 * Holds one lazily created launcher that forwards Pelvador live actions to an implementation
 * loaded by reflection. The holder class creates the instance on the first getInstance call, so
 * the reflective lookup runs once. startPcWatch, startWatchPlayBack and startAppPush hand the
 * implementation a callback that builds a share popup, while startAppWatch passes none.
 */
package com.zxy.studentapp.business.live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alritec.commonlib.businessbridge.live.LivePelvadorBusinessInter;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ReflectUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.share.SharePopupWindow;

/**
 * A process-wide wrapper around the optional Pelvador implementation. When the module is missing,
 * register does nothing and each launch method shows a toast instead.
 */
public class PelvadorMiddleLauncher {

    /**
     * Assigned only in the private constructor; it stays null when reflection returns no object.
     */
    private LivePelvadorBusinessInter launcher;

    /**
     * The JVM initializes this nested class only when getInstance first reads its field. Class
     * initialization runs once under the JVM's lock, so concurrent first calls share one instance.
     */
    private static class SINGLETON{
      private static PelvadorMiddleLauncher launcher = new PelvadorMiddleLauncher();
    }

    public static PelvadorMiddleLauncher getInstance(){
        return SINGLETON.launcher;
    }


    private PelvadorMiddleLauncher(){
        // the Pelvador module is optional; load it by reflection so the app runs without it
        Object obj = ReflectUtils.newInstance("com.pelvador.uilibs.PelvadorLauncherImpl");
        if (obj != null) {
            launcher= (LivePelvadorBusinessInter) obj;
        }
    }

    public void register(Context mContext){
        if(launcher==null)return;
        launcher.register(mContext,"","");
    }

    public void startPcWatch(Activity activity,String params){
       // startPcWatch and startAppWatch prefer the cached message under a fixed key and fall back
       // to the resource string when it is empty. The other two launch methods always use the
       // resource string.
       if(launcher==null){
           String msg = LightCache.getInstance(activity).get("zxy.202775");
           ToastUtils.showInMainLooper(TextUtils.isEmpty(msg)?activity.getString(R.string.not_support_function):msg,activity);
           return;
       }
       launcher.startPcWatch(activity, params, new LivePelvadorBusinessInter.OnShareEvent() {
           @Override
           public Object onShare(Activity activity) {
               // Each call builds a new popup anchored to the given activity's decor view, so the
               // popup belongs to whichever activity the implementation passes in.
               return new SharePopupWindow(activity, activity.getWindow().getDecorView(), true);
           }
       });
    }

    public void startWatchPlayBack(Context context,String params){
        if(launcher==null){
            ToastUtils.showInMainLooper(context.getString(R.string.not_support_function),context);
            return;
        }
        launcher.startWatchPlayBack(context, params, new LivePelvadorBusinessInter.OnShareEvent() {
            @Override
            public Object onShare(Activity activity) {
                return new SharePopupWindow(activity, activity.getWindow().getDecorView(), true);
            }
        });
    }

    public void startAppWatch(Context context,String params){
        if(launcher==null){
            String msg = LightCache.getInstance(context).get("zxy.202775");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(msg)?context.getString(R.string.not_support_function):msg,context);
            return;
        }
        launcher.startAppWatch(context,params);
    }

    public void startAppPush(Context context,String params){
        if(launcher==null){
            ToastUtils.showInMainLooper(context.getString(R.string.not_support_function),context);
            return;
        }
        launcher.startAppPush(context, params, new LivePelvadorBusinessInter.OnShareEvent() {
            @Override
            public Object onShare(Activity activity) {
                return new SharePopupWindow(activity, activity.getWindow().getDecorView(), true);
            }
        });
    }

}
