/*
 * Tests AndUtilPlugin's actions by calling them through AppHost.exec with JSON argument arrays,
 * the way the page's script does, and reading the plugin's replies from host.results. A
 * MockWebServer returns a canned body for each request path from the bodies map, or code 200 when
 * none is set, and records every request in order. Actions that answer are read with call or
 * reply. Actions that send nothing back are run with send, which waits for a later netinfo reply.
 * tearDown clears the token, h5Version and backend URL globals so one test's session does not
 * reach the next.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.RequestCodeConstants;
import com.alritec.commonlib.utils.ApkDownloader;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.watermask.WaterMask;
import com.alritec.commonlib.view.share.Constants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvador.uilibs.broadcast.BroadcastActivity;
import com.pelvador.uilibs.watch.WatchActivity;
import com.pelvador.vhss.api.CoreApiConstant;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.ZoomProgressBar;
import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.web.ChromeWebViewActivity;
import com.zxy.studentapp.business.web.LocalWebViewActivity;
import com.zxy.studentapp.business.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class AndUtilPluginTest {

    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);
    private final Context app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the dispatcher adds requests on the server's thread while the test
     * thread reads them.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the full request path, including any query, and filled before the action that makes
     * the request.
     */
    private final Map<String, String> bodies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Unknown paths get a generic success body, so an action whose reply is not
                // checked still receives well-formed JSON.
                String body = bodies.get(request.getPath());
                return new MockResponse().setBody(body != null ? body : "{\"code\":200}");
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // These are static, so they are set back to empty strings after every test.
        GlobalConstants.token = "";
        GlobalConstants.h5Version = "";
        GlobalConstants.backendUrl = "";
    }

    private String base() {
        return server.url("/").toString().replaceAll("/$", "");
    }

    private void grant(String... permissions) {
        shadowOf(host.top().getApplication()).grantPermissions(permissions);
    }

    /** Calls the action as the page does and returns what JS gets back on that call, or null after 5 s. */
    private String call(String action, String args) throws Exception {
        // Counting results before the call means only a reply produced after this exec is matched,
        // not an earlier one for the same action.
        int from = host.results.size();
        host.exec("AndUtilPlugin", action, args);
        return reply(action, from);
    }

    /** The first reply to this action from result number from on, waiting up to 5 s. */
    private String reply(String action, int from) throws Exception {
        // A matching result reads "AndUtilPlugin.<action> OK <json> (kept)". The JSON between
        // prefix and suffix is wrapped in brackets so that any JSON value parses, and getString(0)
        // returns it as text. So "OK true (kept)" yields "true", and an object yields its JSON
        // text.
        String prefix = "AndUtilPlugin." + action + " OK ";
        // 50 polls of 100 ms make the 5-second limit, and null tells the caller that no reply
        // came.
        for (int i = 0; i < 50; i++) {
            for (int j = from; j < host.results.size(); j++) {
                String result = host.results.get(j);
                if (result.startsWith(prefix) && result.endsWith(" (kept)")) {
                    String json = result.substring(prefix.length(), result.length() - " (kept)".length());
                    return new JSONArray("[" + json + "]").getString(0);
                }
            }
            host.waitFor(100);
        }
        return null;
    }

    /** Calls an action that does not answer, and waits until the plugin's worker and the screen have run it. */
    private void send(String action, String args) throws Exception {
        host.exec("AndUtilPlugin", action, args);
        // netinfo answers, as networkStateFollowsTheConnection shows, so its reply coming back
        // means the plugin has moved past the earlier action. A null here fails the test instead
        // of letting it read state too early.
        assertNotNull(call("netinfo", "[]"));
        host.settle();
    }

    private long replies(String action) {
        // Counts every result for the action, OK or not, so zero means the plugin sent nothing
        // back at all.
        return host.results.stream().filter(r -> r.startsWith("AndUtilPlugin." + action + " ")).count();
    }

    /**
     * The host does the waiting, and this method then fails the test if the condition still does
     * not hold.
     */
    private void until(BooleanSupplier done) {
        host.until(done);
        assertTrue(done.getAsBoolean());
    }

    /** The screen the page's last call asked the main activity to start for a result, taken before the host starts it. */
    private ShadowActivity.IntentForResult nextScreen() {
        ShadowActivity main = shadowOf(host.top());
        // Polls for up to 5 seconds without consuming the start.
        for (int i = 0; i < 50 && main.peekNextStartedActivityForResult() == null; i++) {
            host.waitFor(100);
        }
        shadowOf(host.top().getApplication()).getNextStartedActivity();
        // Consumes and returns the start, or null if none came in time.
        return main.getNextStartedActivityForResult();
    }

    private File file(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        // Creates missing parent folders, so a name such as "c1/a.mp4" lands in a subfolder. The
        // text is written in the platform's default charset.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void networkStateFollowsTheConnection() throws Exception {
        // On the default connected network, netinfo answers "true" and getNetWorkState answers
        // "0". Once a disconnected Wi-Fi network is made active, they answer "false" and "1".
        assertEquals("true", call("netinfo", "[]"));
        assertEquals("0", call("getNetWorkState", "[]"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("false", call("netinfo", "[]"));
        assertEquals("1", call("getNetWorkState", "[]"));
    }

    @Test
    public void deviceInfoDescribesThePhone() throws Exception {
        // Fixed id and build values make every field of the reply predictable. isVirtual is
        // expected to be true for this fingerprint.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setFingerprint("generic/sdk_phone/emu:15");

        JSONObject info = new JSONObject(call("getDeviceInfo", "[]"));
        assertEquals("a1b2c3", info.getString("uuid"));
        assertEquals("15", info.getString("version"));
        assertEquals("Android", info.getString("platform"));
        assertEquals("Pixel 9", info.getString("model"));
        assertEquals("Google", info.getString("manufacturer"));
        assertTrue(info.getBoolean("isVirtual"));
    }

    @Test
    public void storageSizesNeedTheStoragePermission() throws Exception {
        // A 10-byte file in a subfolder, so the download size must include nested files.
        file(new File(PhoneUtils.getDownloadPath(app)), "c1/a.mp4", "0123456789");
        // Registers 1000 blocks in total, 400 free and 300 available for the external storage
        // root.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 300);
        // Without the storage permission, sdSize must not answer at all, so its result count stays
        // 0.
        send("sdSize", "[]");
        assertEquals(0, replies("sdSize"));

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Worked sizes: useful space is the 300 available blocks, and used space is 1000 - 300 =
        // 700 blocks, each multiplied by the shadow block size. The download size is the 10 bytes
        // written above. All three are formatted as Formatter.formatFileSize does.
        JSONObject sizes = new JSONObject(call("sdSize", "[]"));
        assertEquals(Formatter.formatFileSize(app, 300L * ShadowStatFs.BLOCK_SIZE), sizes.getString("sdUsefulSize"));
        assertEquals(Formatter.formatFileSize(app, 700L * ShadowStatFs.BLOCK_SIZE), sizes.getString("sdUsedSize"));
        assertEquals(Formatter.formatFileSize(app, 10), sizes.getString("downloadSize"));
        // Only the call made after the grant answered, so exactly one sdSize result exists.
        assertEquals(1, replies("sdSize"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void screenStateIsReportedInDp() throws Exception {
        // At xxhdpi (density 3), the status bar height is expected in dp as "24".
        assertEquals("24", call("getStatusHeight", "[]"));
        assertEquals("0", call("judgeOrientation", "[]"));
        // Adding the land qualifier switches the configuration to landscape, which
        // judgeOrientation reports as "1"; portrait gave "0".
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("1", call("judgeOrientation", "[]"));
    }

    @Test
    public void screenControlsChangeTheWindow() throws Exception {
        Activity main = host.top();
        // Argument mappings: true with 1 gives landscape, true with 2 gives reverse landscape, and
        // false with 0 gives portrait.
        send("orientation", "[true,1]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        send("orientation", "[true,2]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, main.getRequestedOrientation());
        send("orientation", "[false,0]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        // Both window flags are set by their true calls and both cleared by the false calls; the
        // masked check below must come out as 0.
        send("fullScreen", "[true]");
        send("enablePrevent", "[true]");
        int flags = main.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        send("fullScreen", "[false]");
        send("enablePrevent", "[false]");
        flags = main.getWindow().getAttributes().flags;
        assertEquals(0, flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE));

        View decor = main.getWindow().getDecorView();
        // Argument 0 lays the content out under the status bar and makes the bar transparent.
        // Argument 1 removes that layout flag and makes the bar black.
        send("statusBarShowsHide", "[0]");
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertEquals(Color.TRANSPARENT, main.getWindow().getStatusBarColor());
        send("statusBarShowsHide", "[1]");
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        assertEquals(Color.BLACK, main.getWindow().getStatusBarColor());
    }

    @Test
    public void theLanguageTextsOfTheStudentAppAreFetchedIntoTheCache() throws Exception {
        LightCache cache = LightCache.getInstance(app);
        // Emptied first, so the wait below can tell when the fetched texts arrive.
        for (String key : new String[]{"zxy.900001", "zxy.900002", "zxy.900003"}) {
            cache.set(key, "");
        }
        // For "zh", the list endpoint is requested with languageCode=zh_cn. It names three files,
        // but only the two APP_STUDENT codes are expected to be fetched, so the teacher file's key
        // stays empty.
        bodies.put("/api/v1/system/cloud-i18n/file/list/common?clientType=2&languageCode=zh_cn", new JSONArray()
                .put(new JSONObject().put("code", "APP_STUDENT_COMMON").put("url", server.url("/common.json")))
                .put(new JSONObject().put("code", "APP_TEACHER").put("url", server.url("/teacher.json")))
                .put(new JSONObject().put("code", "APP_STUDENT_ACTIVITY").put("url", server.url("/activity.json")))
                .toString());
        bodies.put("/common.json", "{\"zxy.900001\":\"确定\"}");
        bodies.put("/teacher.json", "{\"zxy.900003\":\"老师\"}");
        bodies.put("/activity.json", "{\"zxy.900002\":\"活动\"}");

        send("setLanguage", "[\"zh\",\"" + base() + "\"]");
        until(() -> !cache.get("zxy.900001").isEmpty() && !cache.get("zxy.900002").isEmpty());
        assertEquals("确定", cache.get("zxy.900001"));
        assertEquals("活动", cache.get("zxy.900002"));
        assertEquals("", cache.get("zxy.900003"));
        assertEquals("zh_cn", app.getSharedPreferences("student_app_language", Context.MODE_PRIVATE)
                .getString("student_app_language", null));
        // setLanguage sends nothing back to the page.
        assertEquals(0, replies("setLanguage"));
    }

    @Test
    public void pageColoursFallBackOnBadJsonAndTheWatermarkIsKept() throws Exception {
        // Each hex colour is stored with full alpha, so "#112233" becomes 0xff112233. themeColor
        // sets both scanner colours.
        send("transColor", "[{\"themeColor\":\"#112233\",\"navBg\":\"#445566\",\"navIcon\":\"#778899\","
                + "\"navFont\":\"#aabbcc\"}]");
        assertEquals(0xff112233, GlobalConstants.DEFAULT_SCANNER_COLOR);
        assertEquals(0xff112233, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR);
        assertEquals(0xff445566, GlobalConstants.DEFAULT_BG_COLOR);
        assertEquals(0xff778899, GlobalConstants.DEFAULT_IMG_COLOR);
        assertEquals(0xffaabbcc, GlobalConstants.DEFAULT_TEXT_COLOR);
        // An argument that is not valid JSON resets all five colours to their defaults instead of
        // keeping the previous values.
        send("transColor", "[\"{themeColor\"]");
        assertEquals(0xff43d2ad, GlobalConstants.DEFAULT_SCANNER_COLOR);
        assertEquals(0xff43d2ad, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR);
        assertEquals(Color.WHITE, GlobalConstants.DEFAULT_BG_COLOR);
        assertEquals(Color.BLACK, GlobalConstants.DEFAULT_IMG_COLOR);
        assertEquals(Color.BLACK, GlobalConstants.DEFAULT_TEXT_COLOR);

        String mask = "{\"fileBookImag\":{\"open\":true,\"type\":\"2\",\"text\":\"Jane 0042\",\"opacityText\":\"30\"},"
                + "\"influence\":[\"offline\"]}";
        // The arguments are the watermark JSON and the host URL. The shared WaterMask takes the
        // new text, and the same pair is saved in the cache table.
        send("setWaterMask", new JSONArray().put(mask).put(base()).toString());
        assertEquals("Jane 0042", WaterMask.getInsatance().provideText());
        WaterMaskCacheBean saved = new WaterMaskCacheDao().get();
        assertEquals(mask, saved.getValue());
        assertEquals(base(), saved.getHosturl());
    }

    @Test
    public void theDownloadLogIsPostedOnceWithTheSessionToken() throws Exception {
        // The file's path relative to the download folder is what the log is expected to report.
        file(new File(PhoneUtils.getDownloadPath(app)), "c1/notes.txt", "notes");
        // The token argument carries an access_token= prefix, and the Authorization header below
        // must hold only the value after it.
        send("setToken", "[\"access_token=tk1\",\"3.0\"]");
        send("setBackendUrl", "[\"" + base() + "\"]");
        // Setting the backend URL after the token is expected to post the log. Nothing else has
        // been requested yet, so the post is the first recorded request.
        until(() -> !requests.isEmpty());

        RecordedRequest log = requests.get(0);
        assertEquals("POST " + GlobalConstants.DOWNLOAD_LOG, log.getMethod() + " " + log.getPath());
        // The slash is escaped as \/, the way org.json writes it.
        assertEquals("{\"files\":[\"c1\\/notes.txt\"]}", log.getBody().readUtf8());
        assertEquals("tk1", log.getHeader("Authorization"));
        assertEquals("3.0", log.getHeader("Version"));

        // A second backend URL, given 300 ms to cause a request, must not post the log again.
        send("setBackendUrl", "[\"" + base() + "\"]");
        host.waitFor(300);
        assertEquals(1, requests.size());
    }

    @Test
    public void popupsShowAndTheChosenButtonGoesToThePage() throws Exception {
        // Marked before each popup, so the first popup's reply is not taken for the second.
        int from = host.results.size();
        host.exec("AndUtilPlugin", "popWindow", "[\"Leave the class?\",\"Stay\",\"Leave\"]");
        until(() -> host.find("score_right_btn") != null);
        assertTrue(host.screenText(), host.screenText().contains("Leave the class?"));
        host.run("tap score_right_btn");
        // The right button answers "confirm" and the left one "cancel", and the popup is gone
        // after the left tap.
        assertEquals("confirm", reply("popWindow", from));

        from = host.results.size();
        host.exec("AndUtilPlugin", "popWindow", "[\"Leave the class?\",\"Stay\",\"Leave\"]");
        until(() -> host.find("score_left_btn") != null);
        host.run("tap score_left_btn");
        assertEquals("cancel", reply("popWindow", from));
        assertNull(host.find("score_left_btn"));

        // This popup's only button also has the id score_right_btn, and tapping it closes the
        // popup.
        host.exec("AndUtilPlugin", "newPagePop", "[\"No network, try again\",\"OK\"]");
        until(() -> host.screenText().contains("No network, try again"));
        host.run("tap score_right_btn");
        assertTrue(host.screenText(), !host.screenText().contains("No network, try again"));
    }

    @Test
    public void customerServiceShowsItsScreenOrTheErrorDialog() throws Exception {
        // The first start must show the customer-service screen. After the top activity is
        // finished, the next start must show an error dialog with a fixed title instead.
        send("startYeying", "[]");
        until(() -> host.screenText().contains("customer-service screen"));

        host.top().finish();
        send("startYeying", "[]");
        android.app.AlertDialog error = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("调起夜莺客服页面失败", shadowOf(error).getTitle().toString());
    }

    @Test
    public void theScannerNeedsTheCameraAndItsResultGoesToThePage() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send("scanner", "[]");
        // Storage alone is not enough, since no capture screen may start without the camera
        // permission.
        assertEquals(0, host.started.stream().filter(s -> s.contains("CaptureActivity")).count());

        grant(Manifest.permission.CAMERA);
        int from = host.results.size();
        host.exec("AndUtilPlugin", "scanner", "[]");
        until(() -> host.top() instanceof CaptureActivity);
        // Draws a 200 × 200 QR code of the URL into an RGB image, black for each set module and
        // white for the rest, and feeds it to the scanner as a camera frame.
        BitMatrix qr = new QRCodeWriter().encode("https://elearning.example/c/7", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage code = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                code.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        host.frame(code);
        until(() -> !(host.top() instanceof CaptureActivity));
        // The page receives the decoded text and the result code as a string, here the value of
        // RESULT_OK.
        JSONObject scanned = new JSONObject(reply("scanner", from));
        assertEquals("https://elearning.example/c/7", scanned.getString("text"));
        assertEquals(String.valueOf(Activity.RESULT_OK), scanned.getString("code"));
    }

    @Test
    public void draggingTheScannersZoomBarHalfwayZoomsHalfway() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host.exec("AndUtilPlugin", "scanner", "[]");
        until(() -> host.top() instanceof CaptureActivity);
        // Reaches the capture screen's own camera through its private field and enables zoom with
        // a maximum of 30, so the bar has a known range.
        Camera camera = ReflectionHelpers.getField(host.top(), "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        camera.setParameters(parameters);
        ZoomProgressBar bar = AppHost.find(host.top().getWindow().getDecorView(), ZoomProgressBar.class, null);
        assertTrue(bar.getMeasuredWidth() > 0);

        // Dragging from x 0 to half the bar's width covers half the range: 30 × 0.5 = 15.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getMeasuredWidth() / 2f, 10, 0));
        assertEquals(15, camera.getParameters().getZoom());
    }

    @Test
    public void aPhotoIsCopiedToTheCameraFolderOrAMissingOneIsReported() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The copy needs mounted external storage as well as the write permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LightCache.getInstance(app).set("zxy.202773", "");
        LightCache.getInstance(app).set("zxy.202774", "");
        File photo = file(app.getCacheDir(), "board.png", "PNG-BYTES");

        send("savePhotoToDICM", "[\"file://" + photo + "\"]");
        assertEquals(app.getString(R.string.save_photo_suc), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().endsWith(".png"));
        assertEquals("PNG-BYTES", new String(Files.readAllBytes(saved[0].toPath())));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())
                        && Uri.fromFile(saved[0]).equals(i.getData())));

        // A URI to a file that does not exist gives the empty-photo toast instead.
        send("savePhotoToDICM", "[\"file://" + new File(app.getCacheDir(), "gone.png") + "\"]");
        assertEquals(app.getString(R.string.save_photo_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUpdateIsDownloadedAndThenInstallingIsAskedFor() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The downloader is a shared instance, so it is released first to start with no earlier
        // download.
        ApkDownloader.getInstance().release();
        bodies.put("/files/app.apk", "APK-BYTES");

        // The URL carries a query, but the request path asserted below has none, and the canned
        // body is keyed without one.
        host.exec("AndUtilPlugin", "apkDownloader", "[\"" + server.url("/files/app.apk?v=2") + "\"]");
        // After the download, the plugin must ask for the unknown-sources install screen with
        // INSTALL_CODE. The file lands as app.apk at the external storage root.
        ShadowActivity.IntentForResult install = nextScreen();
        assertNotNull(install);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.intent.getAction());
        assertEquals(RequestCodeConstants.INSTALL_CODE, install.requestCode);
        assertEquals("GET /files/app.apk", requests.get(0).getMethod() + " " + requests.get(0).getPath());
        File apk = new File(Environment.getExternalStorageDirectory(), "app.apk");
        assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void networkRequestsAnswerWithTheBodyOrAFailure() throws Exception {
        bodies.put("/courses?id=7", "[\"c7\"]");
        bodies.put("/enrol", "enrolled");

        // A GET answers with the raw body as value and a status of success.
        JSONObject got = new JSONObject(call("networkRequest", new JSONArray().put(new JSONObject()
                .put("requestType", "get").put("requestUrl", server.url("/courses?id=7"))).toString()));
        assertEquals("[\"c7\"]", got.getString("value"));
        assertEquals("success", got.getString("status"));

        JSONObject posted = new JSONObject(call("networkRequest", new JSONArray().put(new JSONObject()
                .put("requestType", "post").put("requestUrl", server.url("/enrol"))
                .put("requestParams", new JSONObject().put("course", "c7"))).toString()));
        assertEquals("enrolled", posted.getString("value"));
        assertEquals("success", posted.getString("status"));
        // The POST is the second recorded request. Its params go as a form body, so
        // {"course":"c7"} becomes course=c7.
        assertEquals("POST", requests.get(1).getMethod());
        assertEquals("course=c7", requests.get(1).getBody().readUtf8());

        // Starting and then stopping a server yields a URL that nothing listens on, so the request
        // must report failed.
        MockWebServer gone = new MockWebServer();
        gone.start();
        String closed = gone.url("/courses").toString();
        gone.shutdown();
        JSONObject failed = new JSONObject(call("networkRequest", new JSONArray().put(new JSONObject()
                .put("requestType", "get").put("requestUrl", closed)).toString()));
        assertEquals("failed", failed.getString("status"));
    }

    /** A live as the page hands it to pelvadorBusiness. */
    private String live(int status, boolean mobilePublish) throws Exception {
        // status and needMobilePublish choose the screen, as the tests below show. 1 with
        // publishing opens the broadcast, 3 opens the playback, and 2 without publishing opens the
        // watch screen.
        return new JSONObject().put("id", "l1").put("webCastId", "w1").put("appID", "a1").put("subject", "Intro")
                .put("status", status).put("needMobilePublish", mobilePublish).put("shareInfo", new JSONArray())
                .put("pelvadorAccessUrl", server.url("/access").toString()).put("collectUrl", server.url("/collect").toString())
                .put("pelvadorExtendInfo", new JSONObject().put("liveMode", 1))
                .put("globalCurrentUserInfo", new JSONObject().put("id", "u1").put("fullName", "Jane")
                        .put("headPortraitPath", "http://127.0.0.1/h.png")).toString();
    }

    private void startLive(int status, boolean mobilePublish) throws Exception {
        // A static field, so it is pointed at this server before each start. The access reply is
        // keyed by the path and query the plugin is expected to request.
        CoreApiConstant.API_HOST = server.url("/").toString();
        bodies.put("/access?id=l1&identity=2", "{\"pelvadorPassword\":\"pw\",\"pelvadorThirdUserId\":\"t1\"}");
        bodies.put("/v3/users/open-user/login", "{\"code\":200,\"data\":{\"token\":\"tk\",\"user_id\":\"u9\"}}");
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        host.exec("AndUtilPlugin", "pelvadorBusiness", new JSONArray().put(live(status, mobilePublish)).toString());
    }

    @Test
    public void aMobilePublishUpdatesTheUserOpensTheBroadcastAndItsEndGoesToThePage() throws Exception {
        int from = host.results.size();
        startLive(1, true);
        until(() -> host.top() instanceof BroadcastActivity);
        // Requests are read by index, so the open-user edit must be the first request made. Its
        // form must carry the current user's id, full name and a sign.
        RecordedRequest edit = requests.get(0);
        assertEquals("POST /v3/users/open-user/edit", edit.getMethod() + " " + edit.getPath());
        String form = edit.getBody().readUtf8();
        assertTrue(form, form.contains("third_user_id=u1") && form.contains("nick_name=Jane") && form.contains("sign="));

        host.run("tap broadcast_stop");
        // Tapping stop must send the page a reply with code "16" and empty data.
        JSONObject end = new JSONObject(reply("pelvadorBusiness", from));
        assertEquals("16", end.getString("code"));
        assertEquals("", end.getString("data"));
    }

    @Test
    public void aLiveWithoutTheCurrentUserOrItsIdStillUpdatesTheOpenUser() throws Exception {
        CoreApiConstant.API_HOST = server.url("/").toString();
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        JSONObject noUser = new JSONObject(live(1, false));
        noUser.remove("globalCurrentUserInfo");
        JSONObject noId = new JSONObject(live(1, false));
        noId.getJSONObject("globalCurrentUserInfo").remove("id");
        for (JSONObject live : new JSONObject[]{noUser, noId}) {
            // Counting from the current total lets each case be checked on its own.
            int from = requests.size();
            host.exec("AndUtilPlugin", "pelvadorBusiness", new JSONArray().put(live.toString()).toString());
            until(() -> requests.size() > from);

            // Each case must make exactly one request, the open-user edit with an empty
            // third_user_id. The check accepts the field in the middle of the form, followed by &,
            // or at its end.
            assertEquals(live.toString(), from + 1, requests.size());
            RecordedRequest edit = requests.get(from);
            assertEquals("POST /v3/users/open-user/edit", edit.getMethod() + " " + edit.getPath());
            String form = edit.getBody().readUtf8();
            assertTrue(form, form.contains("third_user_id=&") || form.endsWith("third_user_id="));
        }
    }

    @Test
    public void aFinishedLiveOpensItsPlaybackAndALiveWithoutPublishingTheWatchScreen() throws Exception {
        startLive(3, true);
        until(() -> host.top() instanceof WatchActivity);
        assertEquals(2, host.top().getIntent().getIntExtra("type", 0));
        // Finished first, so the next wait sees a newly started WatchActivity rather than this
        // one.
        host.top().finish();
        host.settle();

        startLive(2, false);
        until(() -> host.top() instanceof WatchActivity);
        assertEquals(1, host.top().getIntent().getIntExtra("type", 0));
    }

    /**
     * Calls an action that opens a screen, and checks which screen the main activity starts for which result (what the
     * screens do, and what JS gets when they close: DocumentScreensTest).
     */
    private Intent open(String action, JSONArray args, Class<?> screen, int requestCode) throws Exception {
        host.exec("AndUtilPlugin", action, args.toString());
        ShadowActivity.IntentForResult next = nextScreen();
        // Compared by class name, because the intent only names its component.
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    @Test
    public void documentAndWebScreensOpenWithTheirExtras() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LightCache.getInstance(app).set("zxy.202762", "");
        JSONObject wechat = new JSONObject().put("title", "Share me");

        // The epub screen gets the URL unchanged as path, and the share object becomes the first
        // entry of the static share-argument list.
        Intent epub = open("docTurnTo", new JSONArray().put("http://h/c1/book.epub").put(wechat),
                EpubMainActivity.class, 0x1111);
        assertEquals("http://h/c1/book.epub", epub.getStringExtra("path"));
        assertEquals(wechat.toString(), Constants.wechatArgs.get(0).toString());

        Intent pdf = open("pdfTurnTo", new JSONArray().put("http://h/c1/notes.pdf").put("Notes").put(wechat),
                SimplePDFActivity.class, 0x1112);
        assertEquals(PhoneUtils.getDownloadPath(app) + "/c1/notes.pdf", pdf.getStringExtra("path"));
        assertEquals("Notes", pdf.getStringExtra("title"));
        assertEquals(wechat.toString(), Constants.wechatArgs.get(0).toString());

        // The local HTML screen keeps the file URL and takes its title from the local_html_title
        // resource.
        Intent html = open("openLocalHtml", new JSONArray().put("file:///sdcard/c1/index.html"),
                LocalWebViewActivity.class, 0x1113);
        assertEquals("file:///sdcard/c1/index.html", html.getStringExtra("webUrl"));
        assertEquals(app.getString(R.string.local_html_title), html.getStringExtra("webTitle"));

        // webUrl and openChromeWebView both pass the URL and title through unchanged, and each
        // screen has its own request code.
        Intent web = open("webUrl", new JSONArray().put("https://elearning.example/x").put("Course"),
                WebViewActivity.class, 0x90);
        assertEquals("https://elearning.example/x", web.getStringExtra("webUrl"));
        assertEquals("Course", web.getStringExtra("webTitle"));

        Intent chrome = open("openChromeWebView", new JSONArray().put("https://meet.example/r").put("Room"),
                ChromeWebViewActivity.class, 0x1114);
        assertEquals("https://meet.example/r", chrome.getStringExtra("webUrl"));
        assertEquals("Room", chrome.getStringExtra("webTitle"));
    }

    @Test
    public void theProgressTimersTickReachesThePageOnTheMainThread() throws Exception {
        host.exec("AndUtilPlugin", "webUrl", new JSONArray().put("https://elearning.example/x").put("Course").toString());
        until(() -> host.top() instanceof WebViewActivity); // its resume starts the progress timer
        String tick = "javascript:try {window.updateAndroidProgress();}catch(e){}";
        Thread timer = new Thread(AndUtilPlugin.mUpdateProgressTask, "Timer-0"); // what the Timer's thread runs
        timer.start();
        timer.join();

        assertEquals("the web view is not called on the timer's thread", 0,
                host.loadedUrls().stream().filter(tick::equals).count());
        // Settling the main looper runs the posted call, after which exactly one tick load must
        // appear.
        host.settle();
        assertEquals(1, host.loadedUrls().stream().filter(tick::equals).count());
    }
}
