package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class MediaPluginTest {

    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);
    private final MockWebServer server = new MockWebServer();
    private final List<String> requests = new ArrayList<>();
    private String keyReply = "{}";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath());
                if (request.getPath().startsWith("/key/")) {
                    return new MockResponse().setBody(keyReply);
                }
                return new MockResponse().setBody("[{\"id\":\"f" + requests.size() + "\"}]");
            }
        });
        server.start();
        PictureUtilsTest.fillGallery("c.png", "d.png");
        shadowOf(host.top().getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void albumPicturesChosenFromThePopupAreUploaded() throws Exception {
        loadMediaPlugin();
        host.exec("MediaPlugin", "initUi", "[{\"type\":\"photo\",\"num\":2,\"url\":\"" + server.url("/upload") + "\"}]");
        showing("choose_pic_video");
        host.run("tap choose_pic_video");
        assertTrue(String.valueOf(host.top()), host.top() instanceof ImageSelectorActivity);

        View root = host.top().getWindow().getDecorView();
        GridView grid = PictureUtilsTest.find(root, GridView.class, null);
        for (int i = 0; i < 5 && grid.getAdapter().getCount() < 2; i++) {
            host.waitFor(200);
        }
        int first = grid.getAdapter().getCount() - 2;
        grid.performItemClick(null, first, first);
        grid.performItemClick(null, first + 1, first + 1);
        TextView done = PictureUtilsTest.find(root, TextView.class, host.top().getString(android.R.string.ok));
        if (done != null) {
            done.performClick();
        }
        host.settle();
        for (int i = 0; i < 30 && requests.size() < 2; i++) {
            host.waitFor(100);
        }
        assertEquals("[POST /upload, POST /upload]", requests.toString());
        for (int i = 0; i < 30 && !host.results.get(host.results.size() - 1).contains("f2"); i++) {
            host.waitFor(100);
        }
        String last = host.results.get(host.results.size() - 1);
        assertTrue(host.results.toString(), host.results.contains("MediaPlugin.initUi OK \"1\" (kept)"));
        assertTrue(last, last.contains("f1") && last.contains("f2"));
    }

    /**
     * Cordova loads a plugin on its first call; MediaController readies its initUi stream on a thread of its own
     * (gaps E10), and initUi calls less than 2 s apart are dropped: the page's first call, then a pause.
     */
    private void loadMediaPlugin() throws Exception {
        host.exec("MediaPlugin", "ready", "[]");
        host.waitFor(2500);
    }

    /** Lets the app run until the view with this id name shows, for 5 s at most. */
    private void showing(String idName) {
        for (int i = 0; i < 50 && host.find(idName) == null; i++) {
            host.waitFor(100);
            host.settle();
        }
    }

    /** Opens the file chooser from the popup, picks notes.pdf on the SD card and confirms. */
    private void chooseDocument() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "notes.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("%PDF-1.4 course notes".getBytes());
        }
        loadMediaPlugin();
        host.exec("MediaPlugin", "initUi", "[{\"type\":\"file\",\"url\":\"" + server.url("/upload")
                + "\",\"keyurl\":\"" + server.url("/key/") + "\"}]");
        showing("file_upload");
        host.run("tap file_upload");
        showing("app_item_type_wrapper");
        assertTrue(host.screenText(), host.screenText().contains("notes.pdf"));
        host.run("tap app_item_type_wrapper");
        host.run("tap title_more_img");
        for (int i = 0; i < 30 && requests.stream().noneMatch(r -> r.startsWith("GET /key/")); i++) {
            host.waitFor(100);
        }
    }

    /** The last reply JS got once one holds this text, waiting up to 5 s for it. */
    private String lastResultWith(String text) {
        for (int i = 0; i < 50; i++) {
            String last = host.results.isEmpty() ? "" : host.results.get(host.results.size() - 1);
            if (last.contains(text)) {
                return last;
            }
            host.waitFor(100);
        }
        return host.results.toString();
    }

    @Test
    public void aChosenDocumentIsUploaded() throws Exception {
        chooseDocument();
        String last = lastResultWith("f2");
        assertTrue(requests.toString(), requests.contains("POST /upload"));
        assertTrue(last, last.contains("f2"));
    }

    @Test
    public void aDocumentTheServerKnowsByItsMd5IsNotUploadedAgain() throws Exception {
        keyReply = "{\"attachments\":[{\"id\":\"known\"}]}";
        chooseDocument();
        String last = lastResultWith("known");
        assertTrue(requests.toString(), requests.stream().noneMatch(r -> r.startsWith("POST /upload")));
        assertTrue(last, last.contains("known"));
    }
}
