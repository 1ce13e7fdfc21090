package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.yongchun.library.view.ImageCropActivity;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    /** The phone's gallery: MediaStore's image table, holding the files the test puts in it. */
    public static class Gallery extends ContentProvider {
        static final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (File image : images) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                        case MediaStore.MediaColumns.DATA: row[i] = image.getAbsolutePath(); break;
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = image.getName(); break;
                        case MediaStore.MediaColumns.SIZE: row[i] = image.length(); break;
                        default: row[i] = images.indexOf(image) + 1;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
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

    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);
    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                uploads.add(request);
                return new MockResponse().setBody("{\"id\":\"f" + uploads.size() + "\"}");
            }
        });
        server.start();
        fillGallery("a.png", "b.png");
        shadowOf(host.top().getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Puts small PNG pictures (an .mp4 starts with "mp4 frames") with these names in the gallery (DCIM/Camera and MediaStore). */
    static void fillGallery(String... names) throws Exception {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.images.clear();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : names) {
            File image = new File(camera, name);
            try (FileOutputStream out = new FileOutputStream(image)) {
                if (name.endsWith(".mp4")) {
                    out.write("mp4 frames".getBytes());
                }
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Gallery.images.add(image);
        }
    }

    /** The first view of this type under root, whose text starts with text when one is given. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().startsWith(text))) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    views.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        return null;
    }

    @Test
    public void twoPickedImagesAreUploadedAndJsGetsTheirBodies() throws Exception {
        host.exec("PictureUtils", "photoMultiple", "[\"" + server.url("/upload") + "\",2]");
        host.settle();
        assertTrue(host.top() instanceof ImageSelectorActivity);

        View root = host.top().getWindow().getDecorView();
        GridView grid = find(root, GridView.class, null);
        for (int i = 0; i < 5 && grid.getAdapter().getCount() < 3; i++) {
            host.waitFor(200);
        }
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        find(root, TextView.class, host.top().getString(android.R.string.ok)).performClick();
        host.settle();
        for (int i = 0; i < 20 && host.results.size() < 2; i++) {
            host.waitFor(100);
        }

        assertEquals(2, uploads.size());
        assertTrue(uploads.get(0).getBody().readUtf8().contains("filename=\""));
        assertEquals("PictureUtils.photoMultiple OK \"1\" (kept)", host.results.get(0));
        assertEquals("PictureUtils.photoMultiple OK \"[{\\\"id\\\":\\\"f1\\\"}, {\\\"id\\\":\\\"f2\\\"}]\" (kept)",
                host.results.get(1));
    }

    @Test
    public void askingForNoPicturesOnlyTellsTheUser() throws Exception {
        host.exec("PictureUtils", "photoMultiple", "[\"" + server.url("/upload") + "\",0]");
        host.settle();

        assertTrue(!(host.top() instanceof ImageSelectorActivity));
        assertEquals(host.top().getString(R.string.too_many_pic), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSinglePickedImageIsCroppedThenUploaded() throws Exception {
        host.exec("PictureUtils", "photoSingal", "[\"" + server.url("/upload") + "\",1]");
        host.settle();
        View root = host.top().getWindow().getDecorView();
        GridView grid = find(root, GridView.class, null);
        for (int i = 0; i < 25 && grid.getAdapter().getCount() < 3; i++) {
            host.waitFor(200);
        }
        grid.performItemClick(null, 1, 1);
        host.settle();
        assertTrue(String.valueOf(host.top()), host.top() instanceof ImageCropActivity);
        find(host.top().getWindow().getDecorView(), TextView.class, host.top().getString(android.R.string.ok)).performClick();
        host.settle();
        for (int i = 0; i < 50 && host.results.size() < 2; i++) {
            host.waitFor(100);
        }

        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).getBody().readUtf8().contains("crop_"));
        assertEquals("PictureUtils.photoSingal OK \"[{\\\"id\\\":\\\"f1\\\"}]\" (kept)", host.results.get(1));
    }
}
