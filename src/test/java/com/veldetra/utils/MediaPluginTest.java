/*
 * Drives MediaPlugin's JS calls through AppHost, taps through the pickers, recorder and chooser it
 * opens, and checks what reaches a MockWebServer and which replies reach JS. setUp starts the
 * server, fills the gallery and grants permissions. Each test then calls initUi, chooseVideoCover
 * or openShortVideo and waits for requests or replies by polling. The dispatcher logs each
 * request's method, path and body. /key/ gets keyReply, /empty gets [], and any other path gets a
 * one-item list whose id is "f" plus the number of requests logged so far, so the first request is
 * answered f1 and the second f2.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.recorder.Recorder;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RecordingWebView.class, AppHost.Decoder.class})
public class MediaPluginTest {

    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);
    private final MockWebServer server = new MockWebServer();
    // Appended from the server's thread while the test thread reads, hence the copy-on-write
    // lists.
    private final List<String> requests = new CopyOnWriteArrayList<>();
    // Raw bodies in the same order as requests; tests find a request's body at that request's
    // index in requests.
    private final List<byte[]> bodies = new CopyOnWriteArrayList<>();
    // Body returned for /key/ lookups; "{}" lists no attachments, so a chosen document goes on to
    // be uploaded.
    private String keyReply = "{}";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath());
                // The body is read for every request, GETs included, so the two lists grow
                // together.
                bodies.add(request.getBody().readByteArray());
                if (request.getPath().startsWith("/key/")) {
                    return new MockResponse().setBody(keyReply);
                }
                if (request.getPath().startsWith("/empty")) {
                    return new MockResponse().setBody("[]");
                }
                // Example: a key lookup followed by an upload makes the upload the second request,
                // so it is answered [{"id":"f2"}].
                return new MockResponse().setBody("[{\"id\":\"f" + requests.size() + "\"}]");
            }
        });
        server.start();
        // Puts two pictures on the device that later tests pick by name.
        PictureUtilsTest.fillGallery("c.png", "d.png");
        // Granted up front so no permission dialog stops a flow; the microphone test takes one
        // back.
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
        // Photo mode with two pictures at most, uploaded to /upload.
        host.exec("MediaPlugin", "initUi", "[{\"type\":\"photo\",\"num\":2,\"url\":\"" + server.url("/upload") + "\"}]");
        showing("choose_pic_video");
        host.run("tap choose_pic_video");
        assertTrue(String.valueOf(host.top()), host.top() instanceof ImageSelectorActivity);

        View root = host.top().getWindow().getDecorView();
        GridView grid = AppHost.find(root, GridView.class, null);
        // Waits up to 1 s for at least two entries in the grid.
        for (int i = 0; i < 5 && grid.getAdapter().getCount() < 2; i++) {
            host.waitFor(200);
        }
        // Ticks the last two entries; with a count of 3 (camera tile at 0 and two pictures) that
        // is items 1 and 2.
        int first = grid.getAdapter().getCount() - 2;
        grid.performItemClick(null, first, first);
        grid.performItemClick(null, first + 1, first + 1);
        TextView done = AppHost.find(root, TextView.class, host.top().getString(android.R.string.ok));
        // The confirm button is found by its OK text and clicked only if present.
        if (done != null) {
            done.performClick();
        }
        host.settle();
        for (int i = 0; i < 30 && requests.size() < 2; i++) {
            host.waitFor(100);
        }
        assertEquals("[POST /upload, POST /upload]", requests.toString());
        // The second upload's reply carries f2, so this waits until the latest reply holds it.
        for (int i = 0; i < 30 && !host.results.get(host.results.size() - 1).contains("f2"); i++) {
            host.waitFor(100);
        }
        String last = host.results.get(host.results.size() - 1);
        // initUi answers "1" first and keeps the callback, then reports both ids.
        assertTrue(host.results.toString(), host.results.contains("MediaPlugin.initUi OK \"1\" (kept)"));
        assertTrue(last, last.contains("f1") && last.contains("f2"));
    }

    /** Waits for the picker's grid to list these files and ticks each one. */
    private void pick(GridView grid, String... names) {
        for (String name : names) {
            int found = -1;
            for (int wait = 0; wait < 50 && found < 0; wait++) {
                host.waitFor(100);
                // Scanning starts at 1 because entry 0 is the camera tile; an entry matches when
                // its getPath, called by reflection, ends with the wanted name.
                for (int i = 1; i < grid.getAdapter().getCount() && found < 0; i++) { // 0: the camera
                    Object item = grid.getAdapter().getItem(i);
                    if (item != null && String.valueOf((Object) ReflectionHelpers.callInstanceMethod(item, "getPath")).endsWith(name)) {
                        found = i;
                    }
                }
            }
            // Names are searched and ticked one at a time, in the order given.
            grid.performItemClick(null, found, found);
        }
    }

    /** Asks initUi with these arguments, chooses from the album, ticks these files and confirms. */
    private void chooseFromAlbum(String initUiArgs, String... names) throws Exception {
        host.exec("MediaPlugin", "initUi", initUiArgs);
        showing("choose_pic_video");
        host.run("tap choose_pic_video");
        View root = host.top().getWindow().getDecorView();
        pick(AppHost.find(root, GridView.class, null), names);
        // Unlike the first test, this requires the OK button to exist.
        AppHost.find(root, TextView.class, host.top().getString(android.R.string.ok)).performClick();
        host.settle();
    }

    /** Lets the app run until the view with this id name shows, for 5 s at most. */
    private void showing(String idName) {
        host.until(() -> host.find(idName) != null);
    }

    /** Opens the file chooser from the popup, picks notes.pdf on the SD card and confirms. */
    private void chooseDocument() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "notes.pdf");
        // A small PDF on external storage for the chooser to list.
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("%PDF-1.4 course notes".getBytes());
        }
        // File mode with both an upload URL and a key URL; the key lookup comes before any upload.
        host.exec("MediaPlugin", "initUi", "[{\"type\":\"file\",\"url\":\"" + server.url("/upload")
                + "\",\"keyurl\":\"" + server.url("/key/") + "\"}]");
        showing("file_upload");
        host.run("tap file_upload");
        showing("app_item_type_wrapper");
        // The chooser must list notes.pdf before it is tapped and title_more_img confirms the
        // choice.
        assertTrue(host.screenText(), host.screenText().contains("notes.pdf"));
        host.run("tap app_item_type_wrapper");
        host.run("tap title_more_img");
        // Waits up to 3 s for the key lookup; whether an upload follows depends on keyReply.
        for (int i = 0; i < 30 && requests.stream().noneMatch(r -> r.startsWith("GET /key/")); i++) {
            host.waitFor(100);
        }
    }

    /** The last reply JS got once one holds this text, waiting up to 5 s for it. */
    private String lastResultWith(String text) {
        for (int i = 0; i < 50; i++) {
            // Only the latest reply is checked on each try.
            String last = host.results.isEmpty() ? "" : host.results.get(host.results.size() - 1);
            if (last.contains(text)) {
                return last;
            }
            host.waitFor(100);
        }
        // On timeout the whole reply history is returned, so a failing assertion prints it.
        return host.results.toString();
    }

    @Test
    public void aChosenDocumentIsUploaded() throws Exception {
        chooseDocument();
        // The key lookup is request 1 and the upload is request 2, so the upload's id is f2.
        String last = lastResultWith("f2");
        assertTrue(requests.toString(), requests.contains("POST /upload"));
        assertTrue(last, last.contains("f2"));
    }

    @Test
    public void aDocumentTheServerKnowsByItsMd5IsNotUploadedAgain() throws Exception {
        // A reply listing an attachment makes the plugin report known instead of uploading.
        keyReply = "{\"attachments\":[{\"id\":\"known\"}]}";
        chooseDocument();
        String last = lastResultWith("known");
        assertTrue(requests.toString(), requests.stream().noneMatch(r -> r.startsWith("POST /upload")));
        assertTrue(last, last.contains("known"));
    }

    @Test
    public void aPhotoAndAnMp4FromTheAlbumAreUploadedTheVideoReencodedWithProgress() throws Exception {
        File mp4 = PictureUtilsTest.fillGallery("c.png", "d.png", "e.mp4").get(2);
        // Registers a 5000 ms duration for the video, so reading its metadata yields a length.
        ShadowMediaMetadataRetriever.addMetadata(mp4.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // Photos go to /pic and the video to /video, with progress replies requested for the
        // video.
        chooseFromAlbum("[{\"type\":\"photo\",\"num\":2,\"url\":\"" + server.url("/pic")
                + "\"},{\"type\":\"video\",\"num\":1,\"url\":\"" + server.url("/video") + "\",\"videoNeedProgress\":true}]", "c.png", "e.mp4");
        // Any reply with an upload id, since the id numbers depend on request order.
        String done = lastResultWith("f");

        assertTrue(requests.toString(), requests.contains("POST /pic") && requests.contains("POST /video"));
        int video = requests.indexOf("POST /video");
        // The uploaded video is a temporary re-encoded copy rather than the gallery file, and the
        // gallery file must stay on disk.
        assertTrue("the stand-in's re-encoded copy is sent",
                new String(bodies.get(video)).contains("zxy_temp_video_") && new String(bodies.get(video)).contains("mp4 frames"));
        assertTrue(host.results.toString(), host.results.stream().anyMatch(r -> r.contains("videoProgress")));
        assertTrue(done, done.contains("f"));
        assertTrue("the user's own video is kept", mp4.exists());
    }

    @Test
    public void aVideoWhoseNameHasTwoDotsIsReencodedAsMp4() throws Exception {
        File mp4 = PictureUtilsTest.fillGallery("lecture.v2.mp4").get(0);
        ShadowMediaMetadataRetriever.addMetadata(mp4.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        chooseFromAlbum("[{\"type\":\"photo\",\"num\":2,\"url\":\"" + server.url("/pic")
                + "\"},{\"type\":\"video\",\"num\":1,\"url\":\"" + server.url("/video") + "\"}]", "lecture.v2.mp4");
        String done = lastResultWith("f");

        assertTrue(requests.toString(), requests.contains("POST /video"));
        String body = new String(bodies.get(requests.indexOf("POST /video")));
        // The sent filename must be zxy_temp_video_, then digits, then a single .mp4 ending,
        // whatever dots the gallery name had.
        assertTrue(body, body.matches("(?s).*filename=\"zxy_temp_video_\\d+\\.mp4\".*"));
        assertTrue(done, done.contains("f"));
    }

    @Test
    public void anUploadAnsweredWithAnEmptyListStillReachesThePage() throws Exception {
        chooseFromAlbum("[{\"type\":\"photo\",\"num\":2,\"url\":\"" + server.url("/empty") + "\"}]", "c.png");

        // The reply text must begin with a list whose first element is the empty list the server
        // returned.
        String last = lastResultWith("[[]");
        assertTrue(last, last.startsWith("MediaPlugin.initUi OK \"[[]"));
    }

    @Test
    public void aChosenVideoFrameIsCroppedToACoverAndUploaded() throws Exception {
        File video = PictureUtilsTest.fillGallery("e.mp4").get(0);
        // A 100 ms duration for the cover frame picker to work from.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "100");
        host.exec("MediaPlugin", "chooseVideoCover", "[{\"type\":\"photo\",\"url\":\"" + server.url("/cover")
                + "\",\"localIndexPath\":\"" + video.getAbsolutePath() + "\"}]");
        host.settle();
        // Waits up to 5 s for at least nine frame thumbnails in img_list_wrapper before more_tv
        // confirms.
        for (int i = 0; i < 50 && (host.find("img_list_wrapper") == null
                || ((ViewGroup) host.find("img_list_wrapper")).getChildCount() < 9); i++) {
            host.waitFor(100);
        }
        host.run("tap more_tv");
        host.settle();
        String done = lastResultWith("f");

        assertEquals("[POST /cover]", requests.toString());
        // ISO-8859-1 maps each byte to one char and back, so the image bytes survive the round
        // trip through a String.
        String body = new String(bodies.get(0), "ISO-8859-1");
        // The image starts after the blank line that ends the part headers following filename=.
        byte[] image = body.substring(body.indexOf("\r\n\r\n", body.indexOf("filename=")) + 4).getBytes("ISO-8859-1");
        Bitmap cover = BitmapFactory.decodeByteArray(image, 0, image.length);
        // The cover must arrive as 320 × 180.
        assertEquals(320, cover.getWidth());
        assertEquals(180, cover.getHeight());
        // This is the only request, so its id is f1.
        assertTrue(done, done.contains("f1"));
    }

    @Test
    public void aRecordingIsUploadedAfterTheUserConfirmsIt() throws Exception {
        host.exec("MediaPlugin", "openShortVideo", "[{\"type\":\"photo\",\"url\":\"" + server.url("/pic")
                + "\"},{\"type\":\"video\",\"num\":1,\"url\":\"" + server.url("/video") + "\"}]");
        host.settle();
        assertTrue(String.valueOf(host.top()), host.top() instanceof Recorder);
        // Records and sends a clip with this text as its content, using a helper from
        // SVPluginTest.
        SVPluginTest.recordAndSend(host, "mp4 frames of the recording");
        String done = lastResultWith("f");

        // Like initUi, openShortVideo answers "1" first and keeps the callback for the later
        // upload result.
        assertTrue(host.results.toString(), host.results.contains("MediaPlugin.openShortVideo OK \"1\" (kept)"));
        assertTrue(requests.toString(), requests.contains("POST /video"));
        assertTrue(new String(bodies.get(requests.indexOf("POST /video"))).contains("mp4 frames of the recording"));
        assertTrue(done, done.contains("f"));
    }

    @Test
    public void aRecordingAskedForWithNoPictureUrlIsUploadedAndTheAppGoesOn() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Errors RxJava cannot deliver go to this list instead of the default handler, which would
        // crash the app; reset in finally so later tests get the default back.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            host.exec("MediaPlugin", "openShortVideo", "[{\"type\":\"video\",\"num\":1,\"url\":\"" + server.url("/video") + "\"}]");
            host.settle();
            SVPluginTest.recordAndSend(host, "mp4 frames of the recording");
            String done = lastResultWith("f");
            // Gives late errors half a second to arrive before the list is checked.
            host.waitFor(500);

            assertTrue(requests.toString(), requests.contains("POST /video"));
            // With no picture URL only the video upload happens, so its id is f1.
            assertTrue(done, done.contains("f1"));
            assertTrue("errors no subscriber handles crash the app: " + crashes, crashes.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aRecordingThatCannotBeReencodedIsReportedToTheUser() throws Exception {
        File storage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "SD card");
        storage.mkdirs();
        // Moves external storage to a directory whose name contains a space.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        host.exec("MediaPlugin", "openShortVideo", "[{\"type\":\"photo\",\"url\":\"" + server.url("/pic")
                + "\"},{\"type\":\"video\",\"num\":1,\"url\":\"" + server.url("/video") + "\"}]");
        host.settle();
        // The recorder's output path, read from its filepath field, must lie under that directory.
        String recording = ReflectionHelpers.getField(host.top(), "filepath");
        assertTrue(recording, recording.contains("SD card"));
        SVPluginTest.recordAndSend(host, "mp4 frames of the recording");
        host.waitFor(500);

        // The re-encode failure must show as a toast, and nothing must be uploaded.
        assertEquals(host.top().getString(R.string.ffmpeg_trans_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(requests.toString(), requests.isEmpty());
    }

    @Test
    public void withTheMicrophoneRefusedTheRecorderDoesNotOpen() throws Exception {
        // Takes back the microphone permission that setUp granted.
        shadowOf(host.top().getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        host.exec("MediaPlugin", "openShortVideo", "[{\"type\":\"video\",\"url\":\"" + server.url("/video") + "\"}]");
        host.settle();

        // The recorder never opens: the main activity stays on top, and the last permission asked
        // for is the microphone.
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(host.top()).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(requests.isEmpty());
    }
}
