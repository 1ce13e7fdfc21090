/*
 * Robolectric tests for HttpUtils.getRequest against a local MockWebServer. Before each call,
 * setUp points GlobalConstants.backendUrl at the server and sets a fixed token and h5Version. A
 * latch-based recorder then waits for whichever callback fires. One test checks the path, the
 * headers and that a 404 still goes to sucCallback. The other checks that a dead server goes to
 * failedCallback.
 */
package com.alritec.commonlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.alritec.commonlib.GlobalConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private MockWebServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start();
        // server.url("") ends in a slash, which is cut off so that joining it with a path that
        // starts with a slash gives one separator.
        GlobalConstants.backendUrl = server.url("").toString().replaceAll("/$", "");
        GlobalConstants.token = "Bearer t0k";
        GlobalConstants.h5Version = "2.3.4";
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /** Waits for one callback: the status on success, or the message on failure. */
    static final class Result implements HttpUtils.HttpCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Integer code;
        String body;
        String failure;

        @Override
        public void sucCallback(Response response) throws IOException {
            code = response.code();
            body = response.body().string();
            done.countDown();
        }

        @Override
        public void failedCallback(String msg) {
            // A null message is stored as empty text, so assertNotNull can still tell that the
            // failure path ran.
            failure = msg == null ? "" : msg;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test after 10 seconds instead of hanging when neither callback fires.
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void relativeUrlGoesToBackendWithTokenAndVersionHeaders() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("nope"));
        Result result = new Result();
        HttpUtils.getInsatance(context).getRequest("/api/v1/course//list", result);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // The doubled slash in the requested path must arrive collapsed to one.
        assertEquals("/api/v1/course/list", request.getPath());
        assertEquals("Bearer t0k", request.getHeader("Authorization"));
        assertEquals("2.3.4", request.getHeader("Version"));
        // any HTTP status reaches sucCallback; callers check isSuccessful()
        result.await();
        assertEquals(Integer.valueOf(404), result.code);
        assertEquals("nope", result.body);
    }

    @Test
    public void unreachableServerReachesFailedCallback() throws Exception {
        String url = server.url("/gone").toString();
        // Shutting down after taking the URL leaves a port with nothing listening, so the
        // connection itself fails.
        server.shutdown();
        Result result = new Result();
        HttpUtils.getInsatance(context).getRequest(url, result);

        result.await();
        assertNull(result.code);
        assertNotNull(result.failure);
    }
}
