/*
 * Dispatches Cordova actions to a controller object supplied by the subclass, using reflection
 * with the action name as the method name. execute records the callback, queues the call on a
 * single-thread executor and returns true at once, so every action is accepted and controller
 * methods run one at a time, off the calling thread. A controller method may take (CordovaArgs) or
 * (CordovaArgs, CallbackContext); when both exist, the first shape wins. Results go back to the
 * page as plugin results that keep the callback alive.
 */
package com.veldetra.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public abstract class BasePlugin extends CordovaPlugin {
    private static final String TAG = "BasePlugin";
    public CallbackContext currentCallbackContext;
    /**
     * With one worker thread, actions run strictly in arrival order, and a slow method delays
     * every later one.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);  //多线程 1条线程

    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // Overwritten on each call, so sendMessageToJS answers the most recent action even while
        // an earlier one is still queued or running.
        currentCallbackContext = callbackContext;
        threadPool.execute(() -> {
            try {
                invokeWhichMethod(action, args, callbackContext);
            } catch (Exception e) {
                // Failures during dispatch are only logged, and the JavaScript callback receives
                // no result.
                Log.e(TAG, e.getMessage());
            }
        });
        return true;
    }

    //反射
    private void invokeWhichMethod(String action, CordovaArgs args, CallbackContext context) {
        // The lookup uses getDeclaredMethod but invocation uses getMethod, so a method runs only
        // if it is public and declared on the controller's own class. If neither shape matches,
        // nothing runs and the page gets no reply.
        if (getMethodCode(action, new Class[]{CordovaArgs.class}) == 0) {
            invokeMethod(action, new Class[]{CordovaArgs.class}, new Object[]{args});
        } else if (getMethodCode(action, new Class[]{CordovaArgs.class, CallbackContext.class}) == 0) {
            invokeMethod(action, new Class[]{CordovaArgs.class, CallbackContext.class},
                    new Object[]{args, context});
        }
    }

    /**
     * Returns 0 when the controller declares a method with this name and these parameter types,
     * and 1 otherwise.
     */
    private int getMethodCode(String action, Class[] classArgs) {
        try {
            getSubController().getClass().getDeclaredMethod(action, classArgs);
            return 0;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return 1;
        }
    }

    private void invokeMethod(String action, Class[] classArgs, Object[] objectArgs) {
        try {
            getSubController().getClass().getMethod(action, classArgs).
                    invoke(getSubController(), objectArgs);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Wraps any exception thrown inside the controller method; it is printed only.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提供子类创建的空间的是实例
     */
    protected abstract Object getSubController();

    /**
     * 功能描述：发送消息给JS
     */
    public void sendMessageToJSBySelfCallback(String result, CallbackContext callbackContext) {
        if (callbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            // Keeping the callback lets the same JavaScript callback receive further results
            // later.
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    public void sendMessageToJS(String result) {
        if (currentCallbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            currentCallbackContext.sendPluginResult(pluginResult);
        }
    }
}
