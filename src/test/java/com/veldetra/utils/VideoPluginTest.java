/*
 * Drives the VideoPlugin player through AppHost against a local MockWebServer that serves HLS
 * playlists, 404s and tiny .mp4 headers. The tests check the events sent to JS, the player's
 * on-screen controls and what it draws. Events from host.events() are a numeric code, a space and
 * a payload; code 22 carries "duration&position" in whole seconds. Each test starts the player
 * with startup, and tearDown releases it. The alivideoflag in the startup bean selects between the
 * Aliyun and Ijk paths named by the two load-failure tests.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.AppHost;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.ijkvideo.VideoPlayerIJK;
import com.zxy.video.views.TouchViews;
import com.zxy.video.views.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class VideoPluginTest {

    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    /** Releases the player, so its progress timer does not post into the next test. */
    @After
    public void tearDown() throws Exception {
        host.exec("VideoPlugin", "release", "[]");
        host.settle();
        server.shutdown();
    }

    /** A minimal .mp4: ftyp, then moov holding an mvhd (version 0) with this timescale and duration. */
    static byte[] mp4(int timescale, int duration) {
        // The 108-byte mvhd holds its size, its type, version and flags (0), creation and
        // modification times (0), then the timescale and duration; the rest stays zero from
        // allocate.
        ByteBuffer mvhd = ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(timescale).putInt(duration);
        ByteBuffer file = ByteBuffer.allocate(16 + 8 + 108);
        // ftyp is 16 bytes: size, type "ftyp", major brand "isom" and the minor version field,
        // with no compatible brands after it.
        file.putInt(16).put("ftypisom".getBytes()).putInt(0x200);
        // The moov size counts its own 8-byte header plus the whole mvhd; the duration in seconds
        // is duration / timescale, so mp4(600, 4200) lasts 7 s.
        file.putInt(8 + 108).put("moov".getBytes()).put(mvhd.array());
        return file.array();
    }

    private List<String> events() throws Exception {
        return host.events();
    }

    private boolean sawEvent(Predicate<String> wanted) throws Exception {
        return host.sawEvent(wanted, 100);
    }

    /** The last position (s) JS was told, from the "22 duration&position" events. */
    private int lastPosition() throws Exception {
        // Scans from the newest event backwards and returns the number after '&' in the latest 22
        // event, or -1 when none was sent.
        List<String> events = events();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith("22 ")) {
                return Integer.parseInt(events.get(i).substring(events.get(i).indexOf('&') + 1));
            }
        }
        return -1;
    }

    private static JSONObject options(String src) throws Exception {
        // start is passed as a string and totalTime as a number; tests override start, totalTime
        // and sources by calling put on the result.
        return new JSONObject().put("userid", "u1").put("start", "0").put("autoplay", true).put("totalTime", 0)
                .put("sources", new JSONArray().put(new JSONObject().put("src", src).put("type", "video/mp4")));
    }

    private void startup(JSONObject options, boolean ali, JSONArray sourceList) throws Exception {
        JSONObject bean = new JSONObject().put("hostUrl", "http://127.0.0.1").put("alivideoflag", ali)
                .put("options", options).put("sourceList", sourceList);
        // The bean goes in as a JSON string inside the argument array, not as a nested object.
        host.exec("VideoPlugin", "startup", new JSONArray().put(bean.toString()).toString());
    }

    private String playlist(double... segments) {
        // playlist(2.0, 1.5) lists a 2.0 s and a 1.5 s segment, both named seg.ts, and closes with
        // ENDLIST, which in HLS marks that no more segments follow.
        StringBuilder text = new StringBuilder("#EXTM3U\n");
        for (double segment : segments) {
            text.append("#EXTINF:").append(segment).append(",\nseg.ts\n");
        }
        return text.append("#EXT-X-ENDLIST\n").toString();
    }

    /** The TextView showing this text inside the player. */
    private TextView playerText(String text) {
        // Breadth-first walk over the player's view tree: children are appended to the list being
        // walked, so the shallowest match wins. It returns null when no view matches, which makes
        // a caller's click throw.
        List<View> views = new ArrayList<>();
        views.add(host.top().findViewById(com.zxy.studentapp.R.id.video_ijk));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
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
    public void anM3u8OnLoopbackPlaysToTheEndWithPauseAndSeek() throws Exception {
        // The segments add up to 2.0 + 1.5 = 3.5 s; the duration event is expected to report 3.
        server.enqueue(new MockResponse().setBody(playlist(2.0, 1.5)));
        startup(options(server.url("/v/index.m3u8").toString()), true, null);

        assertTrue(events().toString(), sawEvent(e -> e.startsWith("22 3&")));
        // Events 16, 18 and 20, each with an empty payload, must also have been sent by this
        // point.
        assertTrue(events().toString(), events().containsAll(Arrays.asList("16 ", "18 ", "20 ")));
        host.exec("VideoPlugin", "pause", "[]");
        assertTrue(sawEvent(e -> e.equals("17 ")));
        // After pause, the reported position must stay the same across a second of waiting.
        int paused = lastPosition();
        host.waitFor(1000);
        assertEquals(paused, lastPosition());

        host.exec("VideoPlugin", "seekTo", "[2]");
        host.waitFor(1000);
        // seekTo takes seconds, so the next position reported is 2.
        assertEquals(2, lastPosition());
        host.exec("VideoPlugin", "play", "[]");
        assertTrue(events().toString(), sawEvent(e -> e.equals("19 ")));
        // Playing again from 2 is expected to reach the end, position 3 of 3.
        assertTrue(events().toString(), events().contains("22 3&3"));
    }

    @Test
    public void anMp4OnLoopbackAndALocalFileReportTheirRealDurations() throws Exception {
        // mp4(600, 4200) lasts 4200 / 600 = 7 s, so the duration event starts with "22 7&".
        server.enqueue(new MockResponse().setBody(new Buffer().write(mp4(600, 4200))));
        startup(options(server.url("/v/lesson.mp4").toString()), false, null);
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("22 7&")));

        File local = new File(PhoneUtils.getDownloadPath(host.top()), "c1/local.mp4");
        local.getParentFile().mkdirs();
        // The local file sits under the download path in c1/; 12345 / 1000 = 12.345 s is expected
        // to be reported as 12.
        Files.write(local.toPath(), mp4(1000, 12345));
        host.exec("VideoPlugin", "release", "[]");
        host.settle();
        // After release, no further event may arrive within half a second, and the player view
        // must be hidden.
        int released = events().size();
        host.waitFor(500);
        assertEquals(released, events().size());
        assertEquals(View.GONE, host.top().findViewById(com.zxy.studentapp.R.id.video_ijk).getVisibility());
        host.results.clear();
        startup(options(local.getAbsolutePath()), false, null);
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("22 12&")));
    }

    @Test
    public void aStartupWithNoSourcesPlaysNothingAndSurvivesANetworkChange() throws Exception {
        // options(null) then has its sources replaced by an empty array, so no src exists at all.
        startup(options(null).put("sources", new JSONArray()), true, null);
        host.settle();
        // A connectivity broadcast with nothing loaded must neither start playback nor send any
        // event.
        host.top().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor(500);

        assertTrue(events().toString(), events().isEmpty());
    }

    @Test
    public void aStartupWithSourcesAfterOneWithoutPlays() throws Exception {
        startup(options(null).put("sources", new JSONArray()), true, null);
        host.settle();
        server.enqueue(new MockResponse().setBody(playlist(3)));
        // The earlier empty startup must not block this one; its 3 s playlist has to report a
        // duration of 3.
        startup(options(server.url("/v.m3u8").toString()), true, null);

        assertTrue(events().toString(), sawEvent(e -> e.startsWith("22 3&")));
    }

    @Test
    public void theResumePointAndSpeedAndResolutionChoicesKeepThePosition() throws Exception {
        // Every request gets the same 60 s playlist, whichever resolution path it asks for.
        String aMinute = playlist(30, 30);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(aMinute);
            }
        });
        // Two resolutions are passed as sourceList; the test later clicks the player text labelled
        // with the name HD.
        JSONArray ratios = new JSONArray()
                .put(new JSONObject().put("def", 1).put("name", "SD").put("path", server.url("/sd.m3u8").toString()))
                .put(new JSONObject().put("def", 2).put("name", "HD").put("path", server.url("/hd.m3u8").toString()));
        // Starting at 15 of 60 s, the first report must match 22 60&15.
        startup(options(server.url("/sd.m3u8").toString()).put("start", "15"), true, ratios);
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("22 60&15")));

        playerText("2.0x").performClick();
        int before = lastPosition();
        host.waitFor(1500);
        // At 2.0x, 1.5 s of waiting covers about 3 s of video; the test requires at least 2.
        assertTrue(before + " then " + lastPosition(), lastPosition() >= before + 2);

        playerText("HD").performClick();
        int switched = lastPosition();
        host.waitFor(1000);
        RecordedRequest request;
        // Earlier requests are skipped until /hd.m3u8 shows up; a 10 s wait that returns null ends
        // the loop and fails the check below.
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().equals("/hd.m3u8"));
        assertTrue(request != null);
        // The switch must not send the reported position back below where it was.
        assertTrue(switched + " then " + lastPosition(), lastPosition() >= switched);
    }

    @Test
    public void seekAndDisplayBeforeOrRightAfterStartupNeitherCrashNorGetLost() throws Exception {
        // Both calls come before any startup and must not crash.
        host.exec("VideoPlugin", "seekTo", "[5]");
        host.exec("VideoPlugin", "display", "[1]");
        host.settle();

        server.enqueue(new MockResponse().setBody(playlist(30)));
        startup(options(server.url("/v.m3u8").toString()), true, null);
        host.exec("VideoPlugin", "display", "[0]");
        // The display(0) sent right after startup must still hold: event 20 arrives, and 600 ms
        // later the view is GONE with no 18 event ever sent.
        assertTrue(events().toString(), sawEvent(e -> e.equals("20 ")));
        host.waitFor(600);
        assertEquals(View.GONE, host.top().findViewById(com.zxy.studentapp.R.id.video_ijk).getVisibility());
        assertTrue(events().toString(), !events().contains("18 "));
    }

    @Test
    public void aSourceThatFailsToLoadOnAliyunEndsTheLoadingAndTellsJs() throws Exception {
        aSourceThatFailsToLoadEndsTheLoadingAndTellsJs(true);
    }

    @Test
    public void aSourceThatFailsToLoadOnIjkEndsTheLoadingAndTellsJs() throws Exception {
        aSourceThatFailsToLoadEndsTheLoadingAndTellsJs(false);
    }

    private void aSourceThatFailsToLoadEndsTheLoadingAndTellsJs(boolean ali) throws Exception {
        // Only one response is queued, a 404 for the playlist.
        server.enqueue(new MockResponse().setResponseCode(404));
        startup(options(server.url("/gone.m3u8").toString()), ali, null);
        assertTrue(events().toString(), sawEvent(e -> e.equals("17 ")));
        host.settle();
        // After the 17 event, the loading indicator must end up INVISIBLE.
        assertEquals(View.INVISIBLE, host.top().findViewById(com.zxy.videolib.R.id.loading).getVisibility());
    }

    @Test
    public void aCourseMp4InAFolderNamedMp4PlaysTheM3u8BesideIt() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the index.m3u8 in a folder named after the .mp4 without its extension is
                // served; every other path gets a 404.
                return request.getPath().equals("/c/mp4/lesson/index.m3u8")
                        ? new MockResponse().setBody(playlist(4)) : new MockResponse().setResponseCode(404);
            }
        });
        // With courseRouteFlag set, /c/mp4/lesson.mp4 is expected to be played from
        // /c/mp4/lesson/index.m3u8, even though a folder on the path is itself named mp4.
        JSONObject bean = new JSONObject().put("hostUrl", "http://127.0.0.1").put("alivideoflag", true)
                .put("courseRouteFlag", true).put("options", options(server.url("/c/mp4/lesson.mp4").toString()));
        host.exec("VideoPlugin", "startup", new JSONArray().put(bean.toString()).toString());

        assertTrue(events().toString(), sawEvent(e -> e.startsWith("22 4&")));
        // The first request must already be the .m3u8, so the .mp4 URL is never fetched first.
        assertEquals("/c/mp4/lesson/index.m3u8", server.takeRequest(1, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void aSpeedWithAnUppercaseXIsPlayedAfterTheNextLoad() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(playlist(30, 30));
            }
        });
        JSONArray ratios = new JSONArray()
                .put(new JSONObject().put("def", 1).put("name", "SD").put("path", server.url("/sd.m3u8").toString()))
                .put(new JSONObject().put("def", 2).put("name", "HD").put("path", server.url("/hd.m3u8").toString()));
        startup(options(server.url("/sd.m3u8").toString()), true, ratios);
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("22 60&")));

        ((VideoView) host.top().findViewById(com.zxy.studentapp.R.id.video_ijk)).onSpeedSet("2.0X");
        // The speed was set just above as "2.0X" with an uppercase X; it must take effect once
        // clicking HD reloads the source.
        playerText("HD").performClick();
        host.settle();
        int switched = lastPosition();
        host.waitFor(2000);
        // 2 s of waiting at 2x is about 4 s of video; requiring at least 3 shows that the speed
        // survived the reload.
        assertTrue(switched + " then " + lastPosition(), lastPosition() >= switched + 3);
    }

    @Test
    public void theOldIjkViewTakesASpeedPickedBeforeItHasAPlayer() throws Exception {
        // This bean has no alivideoflag and holds only hostUrl and options.
        JSONObject bean = new JSONObject().put("hostUrl", "http://127.0.0.1")
                .put("options", options(server.url("/v.m3u8").toString()));
        // The view gets a path but no play call, so no player exists yet when the speed is
        // clicked.
        VideoPlayerIJK view = new VideoPlayerIJK(host.top());
        view.setVideoPath(GsonInstance.getIntance().fromJson(bean.toString(), VideoInitBean.class));
        host.settle();

        playerText("1.5x").performClick();
        host.settle();
        // A picked speed is expected to be drawn in a colour other than white.
        assertTrue(playerText("1.5x").getCurrentTextColor() != Color.WHITE);
        // Released directly, because this view was built outside the plugin.
        view.stateMachine(VideoPlayerIJK.RELEASE_STATE);
    }

    @Test
    public void theFirstVolumeAndBrightnessSwipesStartFromTheSystemLevels() throws Exception {
        server.enqueue(new MockResponse().setBody(playlist(30)));
        startup(options(server.url("/v.m3u8").toString()), true, null);
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("22 30&")));
        AudioManager audio = (AudioManager) host.top().getSystemService(Context.AUDIO_SERVICE);
        // Volume 10 and brightness 200 of 255 are set after startup, so the player must read them
        // at the first swipe, not at startup.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        Settings.System.putInt(host.top().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        View touch = AppHost.find(host.top().findViewById(com.zxy.studentapp.R.id.video_ijk), TouchViews.class, null);

        // The swipe on the right quarter is checked against the music volume, and the one on the
        // left quarter against the window brightness.
        swipeUp(touch, touch.getWidth() * 3 / 4f);
        // The short swipe must leave the volume at the system's 10, not at a level counted from
        // some other start.
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipeUp(touch, touch.getWidth() / 4f);
        float brightness = host.top().getWindow().getAttributes().screenBrightness;
        // Window brightness is a fraction of 1, so the system level 200 of 255 is about 0.784; an
        // upward swipe from it must end above that.
        assertTrue(String.valueOf(brightness), brightness > 200 / 255f);
    }

    /** A finger going up at x: past the touch slop, then two steps more. */
    private void swipeUp(View touch, float x) {
        float y = touch.getHeight() / 2f;
        // Steps are 2 dp converted to pixels: the first move goes 20 dp up and the second 24 dp,
        // each event 20 ms after the last.
        float step = 2 * touch.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, y - 10 * step, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, x, y - 12 * step, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, y - 12 * step, 0));
        host.settle();
    }

    @Test
    public void theCourseTimeTipAnswersJs() throws Exception {
        server.enqueue(new MockResponse().setBody(playlist(3)));
        startup(options(server.url("/v.m3u8").toString()), true, null);
        // courseTimeTip must put a tip_btn on screen; the screen text becomes the failure message
        // if it does not.
        host.exec("VideoPlugin", "courseTimeTip", "[]");
        host.settle();
        assertTrue(host.screenText(), host.find("tip_btn") != null);

        host.run("tap tip_btn");
        // Tapping the button must send event 36 with payload 0 and remove the button.
        assertTrue(events().toString(), sawEvent(e -> e.equals("36 0")));
        assertEquals(null, host.find("tip_btn"));
    }

    /**
     * NATIVE graphics mode makes the bar's drawing land in real bitmap pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void completedSegmentsAreDrawnAgainstTheCourseTotal() throws Exception {
        server.enqueue(new MockResponse().setBody(playlist(3)));
        // totalTime is 100 and completedLocation [[0,50]] is passed as a string; on the 200 px bar
        // below, the first half is expected to be drawn and the second not.
        startup(options(server.url("/v.m3u8").toString()).put("totalTime", 100).put("useNewRule", true)
                .put("completedLocation", "[[0,50]]"), true, null);
        host.settle();
        View bar = host.top().findViewById(com.zxy.videolib.R.id.course_complete_view);
        assertEquals("[true, false]", drawnHalves(bar));

        // The update takes the same string form; afterwards only the right half is drawn, so the
        // earlier segment is not kept.
        host.exec("VideoPlugin", "updateCompletedProgress", "[\"[[50,50]]\"]");
        host.settle();
        assertEquals("[false, true]", drawnHalves(bar));
    }

    /** Draws the bar 200 px wide and tells whether each half shows a completed segment. */
    private static String drawnHalves(View bar) {
        // An exact 200 × 10 measure and layout gives 2 px per unit of totalTime 100.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 10);
        // Pixels are sampled at x 50 and x 150, the middle of each half, on the bottom row y 9.
        Bitmap bitmap = Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // the bar is dark; completed segments are drawn blue over it
        return Arrays.asList(Color.blue(bitmap.getPixel(50, 9)) > 0, Color.blue(bitmap.getPixel(150, 9)) > 0).toString();
    }
}

