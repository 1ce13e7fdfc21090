/*
 * Robolectric tests for ScoreController against a MockWebServer, checking how the type in the
 * business JSON picks the request. Type 0 reads from getScoreUrl/id and writes with a PUT to
 * postScoreUrl/id. Type 2 POSTs to postScoreUrl with businessId and businessType in the form.
 * Callbacks feed two blocking queues, so each test can wait for the user's score and for the
 * average.
 */
package com.alritec.commonlib.view.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ScoreControllerTest {

    private MockWebServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each queue is bounded at 4, enough for the few callbacks a test expects. A scored result is
     * stored as its score, an unscored one as -1.
     */
    private final BlockingQueue<Float> scores = new ArrayBlockingQueue<>(4);
    private final BlockingQueue<Integer> averages = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private ScoreController controller(int type) {
        // Builds the business JSON with id c7, the given type, businessType 3 and both URLs on the
        // mock server.
        String busi = "{\"id\":\"c7\",\"type\":" + type + ",\"businessType\":3,"
                + "\"getScoreUrl\":\"" + server.url("/score/get") + "\","
                + "\"postScoreUrl\":\"" + server.url("/score/post") + "\"}";
        ScoreController controller = new ScoreController(busi, context,
                (isScored, bean) -> scores.add(isScored ? bean.getScore() : -1f));
        controller.setAvgScoreCallback(averages::add);
        return controller;
    }

    @Test
    public void checkReadsTheUsersScore() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"score\":8.5}"));
        controller(0).checkScoreBusiness();

        assertEquals("/score/get/c7", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        assertEquals(8.5f, scores.poll(10, TimeUnit.SECONDS), 0f);
    }

    @Test
    public void courseScoreIsPutToItsIdThenReadBack() throws Exception {
        // Responses are queued in call order: the write's reply carries avgScore and the follow-up
        // read's reply carries score.
        server.enqueue(new MockResponse().setBody("{\"avgScore\":42}"));
        server.enqueue(new MockResponse().setBody("{\"score\":4.5}"));
        controller(0).postScoreBusiness(45);

        RecordedRequest put = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("PUT", put.getMethod());
        assertEquals("/score/post/c7", put.getPath());
        String form = put.getBody().readUtf8();
        // Only the presence of the id and score fields is checked, not their order.
        assertTrue(form, form.contains("id=c7") && form.contains("score=45"));
        assertEquals(Integer.valueOf(42), averages.poll(10, TimeUnit.SECONDS));
        // After the average arrives, the controller must read the score back from getScoreUrl/c7.
        assertEquals("/score/get/c7", server.takeRequest(10, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void commentOrLiveScoreIsPostedWithItsBusinessType() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"avgScore\":30}"));
        server.enqueue(new MockResponse().setBody("{\"score\":3}"));
        controller(2).postScoreBusiness(30);

        RecordedRequest post = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        // For this type the id goes into the form as businessId, not into the path.
        assertEquals("/score/post", post.getPath());
        String form = post.getBody().readUtf8();
        assertTrue(form, form.contains("businessId=c7") && form.contains("score=30")
                && form.contains("businessType=3"));
        assertEquals(Integer.valueOf(30), averages.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void noScoreChosenSendsNothing() throws Exception {
        // A score of 0 counts as nothing chosen.
        controller(0).postScoreBusiness(0);

        // takeRequest returns null after 300 ms when nothing arrived, and the request count
        // confirms that no call was made at all.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        assertEquals(0, server.getRequestCount());
    }
}
