/*
 * Drives the PictureUtils plugin through AppHost the way the page would, and checks the image
 * picker, the crop screen and the multipart uploads sent to a local MockWebServer. It also feeds
 * gallery cursors straight into the picker's media handlers. Each test starts with two PNGs in the
 * gallery and with camera and storage permissions granted; the permission tests revoke one of them
 * before calling the plugin. Results that reach JS are read from host.results as strings of the
 * form "Plugin.action OK payload (kept)".
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yongchun.library.model.ImageTypeHandler;
import com.yongchun.library.model.LocalMediaFolder;
import com.yongchun.library.model.MediaTypeHandlerImpl;
import com.yongchun.library.model.PicAndVideoTypeHandler;
import com.yongchun.library.view.ImageCropActivity;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class PictureUtilsTest {

    /**
     * The host writes to an in-memory stream that nothing reads, so its log stays out of the test
     * output.
     */
    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher adds to this list on a MockWebServer thread while the test thread reads it,
     * hence a copy-on-write list.
     */
    private final List<RecordedRequest> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                uploads.add(request);
                // The id is numbered by the list size after adding, so the first upload gets
                // {"id":"f1"} and the second {"id":"f2"}; the expected JS results depend on this
                // order.
                return new MockResponse().setBody("{\"id\":\"f" + uploads.size() + "\"}");
            }
        });
        server.start();
        fillGallery("a.png", "b.png");
        // All three are granted up front; the permission tests deny one again before calling the
        // plugin.
        shadowOf(host.top().getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Puts small PNG pictures (an .mp4 starts with "mp4 frames") with these names in the gallery; returns them there. */
    static List<File> fillGallery(String... names) throws Exception {
        List<File> files = new ArrayList<>();
        for (String name : names) {
            // The file is written into the cache dir first and then handed to AppHost.gallery; the
            // returned path under DCIM/Camera is where the picker is expected to list it.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A .mp4 gets these text bytes before the PNG data, so its content does not begin
                // with a PNG signature.
                if (name.endsWith(".mp4")) {
                    out.write("mp4 frames".getBytes());
                }
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AppHost.gallery(file);
            files.add(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name));
        }
        return files;
    }

    @Test
    public void twoPickedImagesAreUploadedAndJsGetsTheirBodies() throws Exception {
        // The first argument is the upload URL and the second is the picture count, 2 here; a
        // count of 0 is tried in the next test.
        host.exec("PictureUtils", "photoMultiple", "[\"" + server.url("/upload") + "\",2]");
        host.settle();
        assertTrue(host.top() instanceof ImageSelectorActivity);

        View root = host.top().getWindow().getDecorView();
        GridView grid = AppHost.find(root, GridView.class, null);
        // Waits at most 5 × 200 ms for the grid to load; three entries are expected for the two
        // pictures, and the clicks below take positions 1 and 2.
        for (int i = 0; i < 5 && grid.getAdapter().getCount() < 3; i++) {
            host.waitFor(200);
        }
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        // The confirm button is found by the framework's ok string, not by an id.
        AppHost.find(root, TextView.class, host.top().getString(android.R.string.ok)).performClick();
        host.settle();
        // Waits up to 20 × 100 ms for two results: a first one carrying "1", then one carrying the
        // server bodies.
        for (int i = 0; i < 20 && host.results.size() < 2; i++) {
            host.waitFor(100);
        }

        assertEquals(2, uploads.size());
        // Only the first upload's body is checked, for the filename=" part header of a multipart
        // upload.
        assertTrue(uploads.get(0).getBody().readUtf8().contains("filename=\""));
        assertEquals("PictureUtils.photoMultiple OK \"1\" (kept)", host.results.get(0));
        // Both server replies arrive as one JSON-escaped string, in upload order: f1, then f2.
        assertEquals("PictureUtils.photoMultiple OK \"[{\\\"id\\\":\\\"f1\\\"}, {\\\"id\\\":\\\"f2\\\"}]\" (kept)",
                host.results.get(1));
    }

    @Test
    public void askingForNoPicturesOnlyTellsTheUser() throws Exception {
        host.exec("PictureUtils", "photoMultiple", "[\"" + server.url("/upload") + "\",0]");
        host.settle();

        // A count of 0 is expected to end with the too_many_pic toast and no picker.
        assertTrue(!(host.top() instanceof ImageSelectorActivity));
        assertEquals(host.top().getString(R.string.too_many_pic), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStorageThePickerAsksForItAndOpensOnceAllowed() throws Exception {
        // Only storage write is revoked; camera and storage read stay granted.
        shadowOf(host.top().getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.exec("PictureUtils", "photoMultiple", "[\"" + server.url("/upload") + "\",2]");
        host.settle();
        // The picker must wait for the permission prompt instead of opening.
        assertTrue(String.valueOf(host.top()), !(host.top() instanceof ImageSelectorActivity));

        // Answering the prompt with allow is enough to bring the picker on top, without a second
        // exec.
        host.run("allow WRITE_EXTERNAL_STORAGE");
        assertTrue(String.valueOf(host.top()), host.top() instanceof ImageSelectorActivity);
    }

    @Test
    public void aCameraDeniedInThePromptKeepsThePickerClosed() throws Exception {
        // Camera is revoked and the prompt is then answered with deny; neither the picker nor any
        // upload may follow.
        shadowOf(host.top().getApplication()).denyPermissions(Manifest.permission.CAMERA);
        host.exec("PictureUtils", "photoSingal", "[\"" + server.url("/upload") + "\",1]");
        host.settle();
        host.run("deny CAMERA");

        assertTrue(String.valueOf(host.top()), !(host.top() instanceof ImageSelectorActivity));
        assertTrue(uploads.isEmpty());
    }

    /** Hands a new picker handler a gallery cursor over these files, as often as asked; returns each delivery. */
    private List<List<LocalMediaFolder>> load(MediaTypeHandlerImpl handler, int times, List<File> files) {
        // Deliveries come through a callback that may run on another thread, so a copy-on-write
        // list is used.
        List<List<LocalMediaFolder>> loads = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (int i = 0; i < times; i++) {
            // A fresh cursor is built for each delivery, with only the DATA column holding each
            // file's absolute path, so every load reads the full list from its first row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (File file : files) {
                cursor.addRow(new Object[]{file.getAbsolutePath()});
            }
            handler.onLoadFinished(null, cursor, loads::add);
        }
        // Waits at most 50 × 100 ms for the expected count, then 200 ms more, so that a surplus
        // delivery would still show in the size the callers assert.
        for (int i = 0; i < 50 && loads.size() < times; i++) {
            host.waitFor(100);
        }
        host.waitFor(200);
        return loads;
    }

    @Test
    public void aSecondGalleryLoadOfTheSameHandlerListsTheFoldersAgain() throws Exception {
        List<File> pictures = fillGallery("a.png", "b.png");
        List<List<LocalMediaFolder>> loads = load(new PicAndVideoTypeHandler(host.top()), 2, pictures);

        assertEquals(2, loads.size());
        // The second load over the same files must give as many folders as the first, not zero and
        // not a doubled list.
        assertEquals(loads.get(0).size(), loads.get(1).size());
    }

    @Test
    public void picturesInMoreThan256FoldersComeAsOneCompleteList() throws Exception {
        List<File> pictures = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            // Each of the 300 empty files sits in its own folder albums/aN, which makes 300
            // folders.
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "albums/a" + i + "/p.png");
            picture.getParentFile().mkdirs();
            picture.createNewFile();
            pictures.add(picture);
        }
        List<List<LocalMediaFolder>> loads = load(new ImageTypeHandler(host.top()), 1, pictures);

        assertEquals(1, loads.size());
        // The expected result is one folder per picture plus a leading folder that counts all 300
        // pictures, delivered in a single list.
        assertEquals(301, loads.get(0).size());
        assertEquals(300, loads.get(0).get(0).getImageNum());
    }

    @Test
    public void aSinglePickedImageIsCroppedThenUploaded() throws Exception {
        host.exec("PictureUtils", "photoSingal", "[\"" + server.url("/upload") + "\",1]");
        host.settle();
        View root = host.top().getWindow().getDecorView();
        GridView grid = AppHost.find(root, GridView.class, null);
        // Waits up to 25 × 200 ms for the grid to fill.
        for (int i = 0; i < 25 && grid.getAdapter().getCount() < 3; i++) {
            host.waitFor(200);
        }
        // With a count of 1, a single click is expected to lead straight to ImageCropActivity
        // without a confirm step.
        grid.performItemClick(null, 1, 1);
        host.settle();
        assertTrue(String.valueOf(host.top()), host.top() instanceof ImageCropActivity);
        AppHost.find(host.top().getWindow().getDecorView(), TextView.class, host.top().getString(android.R.string.ok)).performClick();
        host.settle();
        for (int i = 0; i < 50 && host.results.size() < 2; i++) {
            host.waitFor(100);
        }

        assertEquals(1, uploads.size());
        // The upload is the cropped file, recognised by "crop_" in its body, not the picked a.png.
        assertTrue(uploads.get(0).getBody().readUtf8().contains("crop_"));
        // Only the second result is checked; it holds the single body f1.
        assertEquals("PictureUtils.photoSingal OK \"[{\\\"id\\\":\\\"f1\\\"}]\" (kept)", host.results.get(1));
    }
}
