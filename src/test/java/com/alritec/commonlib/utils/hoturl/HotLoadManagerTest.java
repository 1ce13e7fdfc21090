/*
 * Robolectric tests for the URL that HotLoadManager.load hands back: the bundled assets page, a
 * hot-updated copy under the data directory, or the launch URL. Further tests cover the StrUtils
 * and HotLoadManager version comparisons.
 */
package com.alritec.commonlib.utils.hoturl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HotLoadManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Runs the manager as MainActivity does and returns the URL it hands the WebView. */
    private String load() throws InterruptedException {
        // A one-element array lets the lambda store the URL. The loop polls up to 200 times at 25
        // ms, idling the main looper so a posted callback can run, and returns null if no callback
        // came.
        String[] url = new String[1];
        HotLoadManager.getInstance().load(activity, loaded -> url[0] = loaded, "launch.html");
        for (int i = 0; i < 200 && url[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return url[0];
    }

    /** A downloaded H5 version as the hot update leaves it: webUrl/config.js and webUrl/<ver>/index.html. */
    private File downloaded(String version) throws Exception {
        File root = new File(activity.getDataDir(), "webUrl");
        // The version folder name drops the dots, so 1.2.0 lives in webUrl/120/index.html.
        File index = new File(root, version.replace(".", "") + "/index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "<html>hot</html>".getBytes(StandardCharsets.UTF_8));
        // The lines are separated by \n\r and assign the domain and the version the manager must
        // read.
        String config = "window.start;\n\rwindow._domain_='http://127.0.0.1:9/app/index.html';\n\r"
                + "window._version_='" + version + "';\n\rwindow.end;";
        Files.write(new File(root, "config.js").toPath(), config.getBytes(StandardCharsets.UTF_8));
        return index;
    }

    @Test
    public void withoutADownloadTheAssetsPageLoads() throws Exception {
        assertEquals("file:///android_asset/www/index.html", load());
    }

    @Test
    public void aNewerDownloadedVersionWinsOverTheAssets() throws Exception {
        File index = downloaded("1.2.0");
        assertEquals("file://" + index.getAbsolutePath(), load());
    }

    @Test
    public void aDownloadNoNewerThanTheAssetsIsPassedOver() throws Exception {
        // 1.0.0 must count as no newer than the bundled page, so the assets win.
        downloaded("1.0.0");
        assertEquals("file:///android_asset/www/index.html", load());
    }

    @Test
    public void debuggableBuildsLoadTheLaunchUrl() throws Exception {
        // 2 is ApplicationInfo.FLAG_DEBUGGABLE; with it set, the launch URL is expected back
        // untouched.
        activity.getApplicationInfo().flags |= 2;
        assertEquals("launch.html", load());
    }

    @Test
    public void versionsCompareByEachNumber() {
        // Parts compare as numbers: 9 < 10 gives 2 (the second is newer), a larger leading part
        // gives 1 even with fewer parts, and equal versions give 0.
        assertEquals(2, StrUtils.compareVersionWithCode("1.9.0", "1.10.0"));
        assertEquals(1, StrUtils.compareVersionWithCode("2.0", "1.9.9"));
        assertEquals(0, StrUtils.compareVersionWithCode("1.0.0", "1.0.0"));
        assertTrue(HotLoadManager.compareVersion("1.0.1", "1.0"));
    }
}
