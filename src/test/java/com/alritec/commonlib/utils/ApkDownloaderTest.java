/*
 * Robolectric tests for ApkDownloader.judgeNetType, whose return value the tests expect to be -1
 * when storage permission is missing (after asking for it), 0 with no active network, 1 on mobile
 * and 2 on Wi-Fi. The second test grants storage and swaps the shadow network state between calls.
 * It then polls until the download has written the file and asked for permission to install it.
 */
package com.alritec.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.alritec.commonlib.RequestCodeConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Shadow of the activity's connectivity service; the test swaps its active network info to
     * steer judgeNetType.
     */
    private ShadowConnectivityManager network() {
        return shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private static NetworkInfo connected(int type) {
        // A connected, available network of the given type with subtype 0, which is all an
        // active-network check looks at.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void withoutStorageItAsksForItAndAnswersMinusOne() {
        // No storage permission has been granted in this test, so the expected result is -1 and a
        // request for WRITE_EXTERNAL_STORAGE.
        assertEquals(-1, ApkDownloader.getInstance().judgeNetType(activity, "http://127.0.0.1:9/a.apk", null));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission()
                .requestedPermissions[0]);
    }

    @Test
    public void answersByNetworkTypeAndDownloadsOnMobileOrWifi() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MockWebServer server = new MockWebServer();
        // Only one response is queued, and the test later reads back only the file from that first
        // request.
        server.enqueue(new MockResponse().setBody("APK-BYTES"));
        server.start();
        String url = server.url("/files/app.apk?t=1").toString();

        network().setActiveNetworkInfo(null);
        assertEquals(0, ApkDownloader.getInstance().judgeNetType(activity, url, null));
        network().setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
        assertEquals(1, ApkDownloader.getInstance().judgeNetType(activity, url, null));
        network().setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
        assertEquals(2, ApkDownloader.getInstance().judgeNetType(activity, url, null));

        // the first download finishes, then the app asks to be allowed to install it
        ShadowActivity.IntentForResult install = null;
        // Allows up to 400 rounds of 25 ms, about 10 s, for the asynchronous download. Idling the
        // main looper each round lets posted callbacks start the install screen.
        for (int i = 0; i < 400 && install == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull(install);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.intent.getAction());
        assertEquals(RequestCodeConstants.INSTALL_CODE, install.requestCode);
        // The file name is the URL's last path segment without its query. The file is saved in
        // external storage, and its path is recorded in LightCache under apk_download_path.
        File apk = new File(Environment.getExternalStorageDirectory(), "app.apk");
        assertEquals(apk.getPath(), new File(LightCache.getInstance(activity).get("apk_download_path")).getPath());
        assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath())));
        // The request must arrive without the ?t=1 query.
        assertEquals("/files/app.apk", server.takeRequest().getPath());
        server.shutdown();
    }
}
