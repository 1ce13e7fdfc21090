package com.zxy.studentapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The host's part of running the app under Robolectric, as Android would: starts it from the launcher intent,
 * starts each Activity the app asks for, hands the page's cordova.exec calls to the plugins and a person's taps,
 * text and back presses to the screen on top, and records what the app gives back.
 */
public class AppHost {

    /**
     * Records every URL a web view is handed, javascript: URLs included; a page it loads is then reported finished
     * to its client, as a real web view would (nothing is rendered here).
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> loaded = new java.util.concurrent.CopyOnWriteArrayList<>();
        static final List<RecordingWebView> loading = new ArrayList<>();
        @RealObject
        WebView view;
        String page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
            if (!url.startsWith("javascript:")) {
                page = url;
                loading.add(this);
            }
        }

        void finishLoading() {
            if (getWebViewClient() != null) {
                getWebViewClient().onPageStarted(view, page, null);
                getWebViewClient().onPageFinished(view, page);
            }
        }
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public final List<String> results = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final List<String> started = new ArrayList<>();
    private final Deque<Screen> screens = new ArrayDeque<>();
    private final PrintStream out;
    private int printedUrls;
    private int printedToasts;
    private int callbackIds;

    public AppHost(PrintStream out) {
        this.out = out;
        RecordingWebView.loaded.clear();
        RecordingWebView.loading.clear();
    }

    /** Starts the app from the launcher intent, with consent already given or not. */
    public AppHost launch(boolean consentGiven) {
        SPUtils.getInstance().put("agreement", consentGiven);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        start(launcher, -1);
        settle();
        return this;
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().controller.get();
    }

    /**
     * Runs one line of a script: a cordova.exec call ({@code Service action [JSON arguments]}), or what a person
     * does on the screen on top ({@code tap idName}, {@code type idName text}, {@code back}, {@code home}: leave the
     * app and come back, {@code allow PERMISSION}: grant it as the person would, {@code wait ms}), or a call of an
     * object the app added to its web view ({@code js Name method [JSON string arguments]}).
     */
    public void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                View view = find(words[1]);
                if (view == null) {
                    out.println("no view " + words[1] + " on the screen");
                } else {
                    view.performClick();
                }
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                View root = topWindow();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "home":
                ActivityController<? extends Activity> controller = screens.peek().controller;
                controller.pause().stop();
                settle();
                controller.restart().resume().topActivityResumed(true);
                break;
            case "allow":
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + words[1]);
                break;
            case "wait":
                waitFor(Long.parseLong(words[1]));
                break;
            case "js":
                String[] call = words[2].split("\\s+", 2);
                org.json.JSONArray args = new org.json.JSONArray(call.length > 1 ? call[1] : "[]");
                Object target = shadowOf((WebView) appView().getEngine().getView()).getJavascriptInterface(words[1]);
                Class<?>[] types = new Class<?>[args.length()];
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    types[i] = String.class;
                    values[i] = args.getString(i);
                }
                target.getClass().getMethod(call[0], types).invoke(target, values);
                break;
            default:
                exec(words[0], words[1], words.length > 2 ? words[2] : "[]");
        }
        settle();
    }

    /** What cordova.exec(success, error, service, action, args) does in the page. */
    public void exec(String service, String action, String args) throws Exception {
        CordovaWebView appView = appView();
        CordovaPlugin plugin = appView.getPluginManager().getPlugin(service);
        String id = service + (++callbackIds);
        CallbackContext callback = new CallbackContext(id, appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                String text = service + "." + action + " " + PluginResult.StatusMessages[result.getStatus()]
                        + " " + result.getMessage() + (result.getKeepCallback() ? " (kept)" : "");
                results.add(text);
                out.println("PluginResult " + text);
                super.sendPluginResult(result);
            }
        };
        if (plugin == null || !plugin.execute(action, args, callback)) {
            callback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
    }

    /** Lets the app and its screens run until done holds, for 5 s at most. */
    public void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            waitFor(100);
            settle();
        }
    }

    /** The events ({"code":..,"data":..}) plugins have sent the page so far, as "code data". */
    public List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        for (String result : results) {
            String json = result.substring(result.indexOf(" OK ") + 4, result.lastIndexOf(" (kept)"));
            org.json.JSONObject event = new org.json.JSONObject(new org.json.JSONArray("[" + json + "]").getString(0));
            events.add(event.get("code") + " " + event.opt("data"));
        }
        return events;
    }

    /** Whether the page gets an event this predicate wants, within tries x 100 ms. */
    public boolean sawEvent(java.util.function.Predicate<String> wanted, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            if (events().stream().anyMatch(wanted)) {
                return true;
            }
            waitFor(100);
        }
        return false;
    }

    public CordovaWebView appView() throws Exception {
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(top());
    }

    public List<String> loadedUrls() {
        return RecordingWebView.loaded;
    }

    /** Lets the app's main thread and its background work run until they are quiet. */
    public void settle() {
        for (int i = 0; i < 10; i++) {
            idle(Duration.ofMillis(30));
            follow();
            while (!RecordingWebView.loading.isEmpty()) {
                RecordingWebView.loading.remove(0).finishLoading();
            }
        }
        if (printedToasts < ShadowToast.shownToastCount()) {
            printedToasts = ShadowToast.shownToastCount();
            out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        for (; printedUrls < RecordingWebView.loaded.size(); printedUrls++) {
            String url = RecordingWebView.loaded.get(printedUrls);
            out.println((url.startsWith("javascript:") ? "page gets " : "page loads ") + url);
        }
    }

    public void waitFor(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            idle(Duration.ofMillis(50));
        }
    }

    private void idle(Duration duration) {
        try {
            Thread.sleep(duration.toMillis());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Starts what the screen on top asked for, and closes it when it has finished. */
    private void follow() {
        Activity top = top();
        if (top == null) {
            return;
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent next = forResult != null ? forResult.intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (forResult != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (top.isFinishing()) {
            Screen done = screens.pop();
            done.controller.pause().stop().destroy();
            out.println("finished " + top.getClass().getName());
            if (!screens.isEmpty() && done.requestCode >= 0) {
                shadowOf(top()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (!screens.isEmpty() && next == null) {
                screens.peek().controller.restart().resume().topActivityResumed(true);
            }
        }
        if (next != null) {
            start(next, forResult != null ? forResult.requestCode : -1);
        }
    }

    private void start(Intent intent, int requestCode) {
        String extras = describe(intent.getExtras());
        ResolveInfo info = intent.getComponent() != null ? null
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null ? info.activityInfo.name : null;
        started.add((name != null ? name : intent.toString()) + extras);
        if (name == null) {
            out.println("asked for " + intent + extras + " (no app here answers it)");
            return;
        }
        out.println("started " + name + extras);
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            if (!screens.isEmpty()) {
                screens.peek().controller.pause().stop();
            }
            screens.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
        } catch (ClassNotFoundException e) {
            out.println("  no class " + name);
        }
    }

    private static String describe(Bundle extras) {
        if (extras == null || extras.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder(" {");
        for (String key : extras.keySet()) {
            text.append(text.length() > 2 ? ", " : "").append(key).append('=').append(extras.get(key));
        }
        return text.append('}').toString();
    }

    /** The root view of the window on top: the top activity's latest popup or dialog, or the activity itself. */
    public View topWindow() {
        List<View> windows = ownWindows();
        return windows.isEmpty() ? top().getWindow().getDecorView() : windows.get(windows.size() - 1);
    }

    /** The top activity's shown windows, its own first, then its dialogs and popups in the order they opened. */
    private List<View> ownWindows() {
        List<View> windows = new ArrayList<>();
        View decor = top().getWindow().getDecorView();
        if (decor.isShown()) {
            windows.add(decor);
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = window.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (window != decor && context == top() && window.isShown()) {
                windows.add(window);
            }
        }
        return windows;
    }

    /** The view with this id name in the topmost window that has one. */
    public View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> windows = ownWindows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The visible text of the screen on top, one line a view. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        collect(topWindow(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Saves a PNG of the screen on top (needs Robolectric's native graphics mode). */
    public void savePng(File file) throws Exception {
        View root = topWindow();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
