package com.zxy.studentapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alritec.commonlib.utils.PhoneUtils;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import tv.danmaku.ijk.media.player.MediaClock;

/**
 * The host's part of running the app under Robolectric, as Android would: starts it from the launcher intent,
 * starts each Activity the app asks for, hands the page's cordova.exec calls to the plugins and a person's taps,
 * text and back presses to the screen on top, and records what the app gives back. It also plays the phone: the
 * permission dialog, the gallery, the app's storage, a back camera whose preview surface it creates, the video
 * decoder and other apps' screens.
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

    /** The phone's gallery: MediaStore's tables, holding the files put in it. */
    public static class Gallery extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (File file : files) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                        case MediaStore.MediaColumns.DATA: row[i] = file.getAbsolutePath(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = file.getName(); break;
                        case MediaStore.MediaColumns.SIZE: row[i] = file.length(); break;
                        default: row[i] = files.indexOf(file) + 1;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** MediaStore.scanFile: the file joins the gallery; the answer is its content Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            File file = new File(arg);
            if (!files.contains(file)) {
                files.add(file);
            }
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                    MediaStore.Files.getContentUri("external"), files.indexOf(file) + 1));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's video decoder: a video's duration is read from its file (as the players' MediaClock reads it),
     * and each time asked for gives a plain 4:3 picture, unless a test registered its own.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            String value = super.extractMetadata(key);
            try {
                return value == null && key == MediaMetadataRetriever.METADATA_KEY_DURATION
                        ? String.valueOf(MediaClock.duration(path)) : value;
            } catch (java.io.IOException e) {
                return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = super.getFrameAtTime(timeUs, option);
            if (frame == null) {
                frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                frame.eraseColor(0xFF607D8B);
            }
            return frame;
        }
    }

    /** Another app's screen (Settings, a browser, the camera, the package installer): shows what it was asked. */
    public static class OtherApp extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            TextView text = new TextView(this);
            text.setText(getIntent().getAction() + "\n" + getIntent().getDataString() + describe(getIntent().getExtras()));
            setContentView(text);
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
    private final Set<Object> handled = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<String> denied = new java.util.HashSet<>();
    private Intent asking;
    private Activity asker;

    /**
     * A phone with a back camera (turned 90 degrees, as phones' are; it records H.264 720p mp4), an empty gallery,
     * a browser and a package installer, its storage on the machine's disk.
     */
    public AppHost(PrintStream out) {
        this.out = out;
        RecordingWebView.loaded.clear();
        RecordingWebView.loading.clear();
        Gallery.files.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        File disk = Environment.getExternalStorageDirectory();
        disk.mkdirs();
        ShadowStatFs.registerStats(disk, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        IntentFilter apk = IntentFilter.create(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        apk.addDataScheme("content");
        apk.addDataScheme("file");
        install(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), web);
        install(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart"), apk);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_HIGH, 2, 2, 30, 1280, 720, 2000000, 3, 96000, 44100, 2));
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

    /** Installs another app on the phone, with one screen that takes what this filter matches. */
    private static void install(ComponentName screen, IntentFilter filter) {
        PackageInfo app = new PackageInfo();
        app.packageName = screen.getPackageName();
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.installPackage(app);
        apps.addActivityIfNotPresent(screen);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(screen, filter);
    }

    /** Puts these pictures and videos in the phone's gallery: DCIM/Camera and MediaStore. */
    public static void gallery(File... files) throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (File file : files) {
            File copy = new File(camera, file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (!Gallery.files.contains(copy)) {
                Gallery.files.add(copy);
            }
        }
    }

    /**
     * Hands the camera that the screen on top holds this picture as one NV21 preview frame: scaled to fit the
     * preview, centred on white, its brightness kept.
     */
    public void frame(BufferedImage picture) throws Exception {
        Camera camera = null;
        for (Field field : top().getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(top());
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        double scale = Math.min((double) size.width / picture.getWidth(), (double) size.height / picture.getHeight());
        int left = (size.width - (int) (picture.getWidth() * scale)) / 2;
        int top = (size.height - (int) (picture.getHeight() * scale)) / 2;
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        for (int y = top; y < size.height - top; y++) {
            for (int x = left; x < size.width - left; x++) {
                int rgb = picture.getRGB(Math.min((int) ((x - left) / scale), picture.getWidth() - 1),
                        Math.min((int) ((y - top) / scale), picture.getHeight() - 1));
                nv21[y * size.width + x] =
                        (byte) ((299 * (rgb >> 16 & 0xFF) + 587 * (rgb >> 8 & 0xFF) + 114 * (rgb & 0xFF)) / 1000);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().controller.get();
    }

    /**
     * Runs one line of a script: a cordova.exec call ({@code Service action [JSON arguments]}), or what a person
     * does on the screen on top ({@code tap idName} or {@code tap text}: a view's text or a link's, {@code tap X Y}:
     * a touch at that point, {@code item N}: item N from 0 of the list or grid, {@code type idName text} or
     * {@code type text}: into the window's text field, {@code back}, {@code home}: leave the app and come back,
     * {@code allow PERMISSION} and {@code deny PERMISSION}: answer the app's request, or grant it, {@code wait ms},
     * {@code restart}), or what the phone holds or does ({@code gallery FILE...}, {@code put FILE DIR}, the camera's
     * {@code frame PNG}, the camera app's {@code shoot FILE}, the recorder's {@code record FILE MS}), or a call of an
     * object the app added to its web view ({@code js Name method [JSON string arguments]}). {@code {sdcard}} stands
     * for the phone's storage folder.
     */
    public void run(String line) throws Exception {
        line = line.replace("{sdcard}", Environment.getExternalStorageDirectory().getPath());
        String[] words = line.trim().split("\\s+", 3);
        ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
        switch (words[0]) {
            case "tap":
                String name = line.trim().substring(4).trim();
                View view = find(name);
                if (view != null) {
                    view.performClick();
                } else if (name.matches("\\d+ \\d+")) {
                    float x = Float.parseFloat(words[1]), y = Float.parseFloat(words[2]);
                    topWindow().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                    topWindow().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
                } else if (!tapText(name)) {
                    out.println("no view " + name + " on the screen");
                }
                break;
            case "item":
                AdapterView<?> list = find(topWindow(), AdapterView.class, null);
                int position = Integer.parseInt(words[1]);
                if (list == null) {
                    out.println("no list on the screen");
                } else {
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                            list.getItemIdAtPosition(position));
                }
                break;
            case "type":
                View field = find(words[1]);
                if (field instanceof TextView) {
                    ((TextView) field).setText(words.length > 2 ? words[2] : "");
                } else {
                    find(topWindow(), android.widget.EditText.class, null).setText(line.trim().substring(5));
                }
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
            case "deny":
                String permission = "android.permission." + words[1];
                if (words[0].equals("allow")) {
                    phone.grantPermissions(permission);
                    denied.remove(permission);
                    if (permission.equals(android.Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
                    }
                } else {
                    phone.denyPermissions(permission);
                    denied.add(permission);
                }
                if (asking != null) {
                    answer();
                }
                break;
            case "shoot":
                try (java.io.OutputStream photo = top().getContentResolver()
                        .openOutputStream(top().getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    Files.copy(new File(words[1]).toPath(), photo);
                }
                top().setResult(Activity.RESULT_OK);
                top().finish();
                break;
            case "record":
                record(new File(words[1]), Long.parseLong(words[2]));
                break;
            case "gallery":
                gallery(Arrays.stream(line.trim().split("\\s+")).skip(1).map(File::new).toArray(File[]::new));
                break;
            case "put":
                File storage = new File(PhoneUtils.getDownloadPath(RuntimeEnvironment.getApplication())).getParentFile();
                File dir = new File(storage, words[2]);
                dir.mkdirs();
                Files.copy(new File(words[1]).toPath(), new File(dir, new File(words[1]).getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                break;
            case "frame":
                frame(ImageIO.read(new File(words[1])));
                break;
            case "restart":
                screens.peek().controller.pause().stop();
                while (!screens.isEmpty()) {
                    out.println("finished " + screens.pop().controller.destroy().get().getClass().getName());
                }
                launch(SPUtils.getInstance().getBoolean("agreement"));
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

    /**
     * Holds the record button of the recorder on top for ms while its camera writes this file as the recording.
     */
    public void record(File recording, long ms) throws Exception {
        View button = find("recorder_progress");
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Files.copy(recording.toPath(), new File((String) ReflectionHelpers.getField(top(), "filepath")).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        waitFor(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Answers the waiting permission request through the asking screen's result, as Android's dialog does, once
     * each permission in it is granted or denied; returns whether it did.
     */
    private boolean answer() {
        String[] names = asking.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] grants = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            grants[i] = asker.checkSelfPermission(names[i]);
            if (grants[i] != PackageManager.PERMISSION_GRANTED && !denied.contains(names[i])) {
                return false;
            }
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants);
        Intent request = asking;
        asking = null;
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, answer);
        return true;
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

    /** The web view of the nearest Cordova screen, from the top down. */
    public CordovaWebView appView() throws Exception {
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        for (Screen screen : screens) {
            if (screen.controller.get() instanceof CordovaActivity) {
                return (CordovaWebView) field.get(screen.controller.get());
            }
        }
        return null;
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
            createSurface();
        }
        if (printedToasts < ShadowToast.shownToastCount()) {
            printedToasts = ShadowToast.shownToastCount();
            out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        for (; printedUrls < RecordingWebView.loaded.size(); printedUrls++) {
            String url = RecordingWebView.loaded.get(printedUrls);
            String shown = url.length() <= 300 ? url : url.substring(0, 300) + "... (" + url.length() + " characters)";
            out.println(url.startsWith("javascript:") ? "page gets " + shown : "page loads " + url);
        }
    }

    /** Creates the preview surface of the screen on top once it shows, as the phone does. */
    private void createSurface() {
        SurfaceView surface = top() == null ? null : find(top().getWindow().getDecorView(), SurfaceView.class, null);
        if (surface != null) {
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
                if (handled.add(callback)) {
                    callback.surfaceCreated(surface.getHolder());
                }
            }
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
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            asking = intent;
            asker = top();
            if (!answer()) {
                out.println("asks for " + String.join(", ",
                        intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + " (allow or deny)");
            }
            return;
        }
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            start(intent.getParcelableExtra(Intent.EXTRA_INTENT), requestCode);
            return;
        }
        if (!RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent() != null
                ? intent.getComponent().getPackageName() : info != null ? info.activityInfo.packageName : null)) {
            out.println("started " + (info != null ? info.activityInfo.packageName : "another app") + ": "
                    + intent.getAction() + " " + intent.getDataString() + extras);
            push(OtherApp.class, new Intent(intent), intent, requestCode);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            ActivityInfo activity = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), name), 0);
            if (cls.isInstance(top()) && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || activity.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
                out.println("new intent to " + name + extras);
                screens.peek().controller.newIntent(intent);
                return;
            }
            out.println("started " + name + extras);
            push(cls, intent, intent, requestCode);
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            out.println("no activity " + name + " here");
        }
    }

    /** Shows a new screen over the one on top; the intent it was asked with gets its result. */
    private void push(Class<? extends Activity> cls, Intent shown, Intent intent, int requestCode) {
        if (!screens.isEmpty()) {
            screens.peek().controller.pause().stop();
        }
        screens.push(new Screen(Robolectric.buildActivity(cls, shown).setup(), intent, requestCode));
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

    /** The first shown view of this type under root, whose text starts with text when one is given. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        for (View view : views(root)) {
            if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().startsWith(text))) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** The shown views under root, root first, breadth first. */
    private static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            for (int j = 0; views.get(i) instanceof ViewGroup && j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(j));
            }
        }
        views.removeIf(view -> !view.isShown());
        return views;
    }

    /** Taps the view whose text starts with text, or the link with that text, in the topmost window holding one. */
    private boolean tapText(String text) {
        List<View> windows = ownWindows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            TextView view = find(windows.get(i), TextView.class, text);
            if (view != null) {
                view.performClick();
                return true;
            }
            for (View shown : views(windows.get(i))) {
                CharSequence words = shown instanceof TextView ? ((TextView) shown).getText() : "";
                for (ClickableSpan link : words instanceof Spanned
                        ? ((Spanned) words).getSpans(0, words.length(), ClickableSpan.class) : new ClickableSpan[0]) {
                    if (words.subSequence(((Spanned) words).getSpanStart(link), ((Spanned) words).getSpanEnd(link))
                            .toString().equals(text)) {
                        link.onClick(shown);
                        return true;
                    }
                }
            }
        }
        return false;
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
