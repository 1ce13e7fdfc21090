/*
 * Drives LivePlugin's JS calls through AppHost against a MockWebServer that plays the
 * class-detail, lecture-check and recording endpoints. It then asserts on the events the plugin
 * sends back, on toasts and views, and on the requests the server logged. Each test first calls
 * serve to set the detail status, the check's answer and whether the detail request fails, then
 * calls startLive, then further exec calls. Events are matched by their leading number.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.zxy.gensee.GenseeLiveActivity;
import com.zxy.studentapp.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class LivePluginTest {

    /**
     * Built with the test instance, so each test gets a fresh host; its printed output goes to a
     * buffer nothing reads.
     */
    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);
    private final MockWebServer server = new MockWebServer();
    /**
     * Each request as "METHOD path" in arrival order, appended by the dispatcher and read by the
     * assertions.
     */
    private final List<String> requests = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Stops the server that serve started for this test.
        server.shutdown();
    }

    /** Serves the class detail (or drops the connection), the lecture check and the recording; others get 200. */
    private void serve(int status, int playTerminal, boolean lecture, boolean detailFails) throws Exception {
        // The dispatcher is set before start so the first request already gets these replies;
        // serve therefore runs before startLive, which builds its URLs from this server.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath());
                String path = request.getPath();
                // With detailFails the connection is dropped before any reply, so the page never
                // gets detail data.
                if (path.startsWith("/detail/") && detailFails) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
                }
                if (path.startsWith("/detail/")) {
                    // domain is this server's base URL (a server URL with the "/vod" suffix
                    // stripped), so domain plus number points playback at /rec.m3u8 below.
                    return new MockResponse().setBody("{\"status\":" + status
                            + ",\"playTerminal\":" + playTerminal + ",\"coverPath\":\"cover.png\",\"domain\":\""
                            + server.url("/vod").toString().replaceAll("/vod$", "") + "\",\"number\":\"rec.m3u8\","
                            + "\"joinPwd\":\"333\",\"serviceType\":\"training\"}");
                }
                if (path.startsWith("/judge")) {
                    // The reply body is just true or false.
                    return new MockResponse().setBody(String.valueOf(lecture));
                }
                if (path.startsWith("/rec.m3u8")) {
                    // One 4.0 s segment and an end tag make a finished playlist four seconds long,
                    // which the recording test reads back as 00:00:04.
                    return new MockResponse().setBody("#EXTM3U\n#EXTINF:4.0,\na.ts\n#EXT-X-ENDLIST\n");
                }
                // Every other path, such as /access, /enter or /terminal/, gets an empty 200.
                return new MockResponse();
            }
        });
        server.start();
    }

    private void startLive(boolean mobilePublish) throws Exception {
        // Positional arguments; "g1" ends up in the detail and terminal paths (GET /detail/g1, PUT
        // /terminal/g1), and mobilePublish selects the publishing branch.
        JSONArray args = new JSONArray().put(server.url("/access").toString()).put(server.url("/detail").toString())
                .put("").put("g1").put("cookie").put("Jane").put("").put(server.url("/img/").toString()).put("1").put("")
                .put(mobilePublish).put(server.url("/terminal/").toString()).put("u1")
                .put(server.url("/judge").toString()).put(7L).put(server.url("/enter").toString());
        host.exec("LivePlugin", "startLive", args.toString());
    }

    private List<String> events() throws Exception {
        return host.events();
    }

    private boolean sawEvent(Predicate<String> wanted) throws Exception {
        return host.sawEvent(wanted, 60);
    }

    private String joinTip() {
        // The toast text expected once joined, read from the gensee resources of the current
        // activity.
        return host.top().getString(com.zxy.gensee.R.string.join_suc);
    }

    @Test
    public void aPcLiveOnThePlayerPathJoinsAndEchoesChatAndQuestions() throws Exception {
        // Status 2 with the lecture check answering true; the RtSdk test below differs only in the
        // check answering false.
        serve(2, 0, true, false);
        startLive(false);
        // The first event echoes the detail JSON, so its prefix carries the served status.
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("1 {\"status\":2")));
        // Waits a second so the join toast has time to appear.
        host.waitFor(1000);
        assertEquals(joinTip(), ShadowToast.getTextOfLatestToast());

        host.exec("LivePlugin", "chatLive", "[\"hello\",\"\"]");
        host.exec("LivePlugin", "qaLive", "[\"why?\"]");
        // Chat comes back with its text and the user name given to startLive; the question comes
        // back under its own number, and an event numbered 8 must follow too.
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("3 ") && e.contains("hello") && e.contains("Jane")));
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("4 ") && e.contains("why?")));
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("8 ")));

        host.exec("LivePlugin", "leaveLive", "[]");
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("11 ")));
        // The lecture check must have gone out as a POST, and the detail request must have carried
        // "g1".
        assertTrue(requests.toString(), requests.contains("POST /judge") && requests.contains("GET /detail/g1"));
    }

    @Test
    public void aPcLiveOnTheRtSdkPathJoinsAndEchoesChatAndQuestions() throws Exception {
        serve(2, 0, false, false);
        startLive(false);
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("1 {\"status\":2")));
        host.waitFor(1000);
        assertEquals(joinTip(), ShadowToast.getTextOfLatestToast());

        host.exec("LivePlugin", "chatLive", "[\"hi all\",\"\"]");
        host.exec("LivePlugin", "qaLive", "[\"how?\"]");
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("3 ") && e.contains("hi all")));
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("4 ") && e.contains("how?")));
    }

    @Test
    public void theRecordingOfAFinishedClassPlaysThenLeaves() throws Exception {
        // With status 3, vod is called after the first event instead of joining.
        serve(3, 0, true, false);
        startLive(false);
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("1 {\"status\":3")));

        // The second argument matches joinPwd in the served detail.
        host.exec("LivePlugin", "vod", "[\"\",\"333\",\"token\"]");
        host.waitFor(2000);
        TextView total = host.top().findViewById(com.zxy.gensee.R.id.vod_total);
        // The total comes from the playlist's single 4.0 s segment.
        assertEquals("00:00:04", total.getText().toString());
        assertTrue(requests.toString(), requests.contains("GET /rec.m3u8"));

        host.exec("LivePlugin", "leaveLive", "[]");
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("11 ")));
    }

    @Test
    public void leavingTheRecordingWithinItsFirstSecondPlaysNothing() throws Exception {
        serve(3, 0, true, false);
        startLive(false);
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("1 {\"status\":3")));

        host.exec("LivePlugin", "vod", "[\"\",\"333\",\"token\"]");
        // leaveLive is sent 300 ms after vod, well before the 2 s the playback test waits.
        host.waitFor(300);
        host.exec("LivePlugin", "leaveLive", "[]");
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("7 ")));
        // Waits as long as the playback test did, so a late start would have fetched the playlist
        // by now.
        host.waitFor(2000);

        assertTrue(requests.toString(), !requests.contains("GET /rec.m3u8"));
        TextView total = host.top().findViewById(com.zxy.gensee.R.id.vod_total);
        // The duration label must be absent or still blank.
        assertTrue(total == null || total.getText().toString().isEmpty());
    }

    @Test
    public void aMobilePublishOpensTheLiveScreenAndReportsTheReturn() throws Exception {
        // Publishing needs the camera and microphone; granting both first keeps a permission
        // request from stopping the flow.
        shadowOf(host.top().getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        serve(1, 0, false, false);
        startLive(true);
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("5 ")));
        host.settle();

        assertTrue(host.top() instanceof GenseeLiveActivity);
        // Opening the live screen sends one PUT to the terminal URL and going back sends a second,
        // hence event 16 and the count of 2 below.
        assertTrue(requests.toString(), requests.contains("PUT /terminal/g1"));
        host.run("back");
        assertTrue(events().toString(), sawEvent(e -> e.startsWith("16 ")));
        assertEquals(2, requests.stream().filter(r -> r.equals("PUT /terminal/g1")).count());
    }

    @Test
    public void aFailedDetailRequestLeavesThePageAsItWas() throws Exception {
        serve(2, 0, true, true);
        startLive(false);
        // Polls up to 50 × 100 ms for the detail request, then waits 500 ms more so any late event
        // would be recorded.
        for (int i = 0; i < 50 && !requests.contains("GET /detail/g1"); i++) {
            host.waitFor(100);
        }
        host.waitFor(500);

        assertTrue(requests.toString(), requests.contains("GET /detail/g1"));
        // No event starting with "1 " means the page got no detail echo.
        assertTrue(events().toString(), events().stream().noneMatch(e -> e.startsWith("1 ")));
    }
}
