/*
 * Drives the live-class flows end to end through PelvadorMiddleLauncher on an app hosted by
 * AppHost, with a MockWebServer serving as the API host. The dispatcher records each login request
 * and answers it with the mutable loginReply. It answers access lookups with a password and a
 * third-party user id, and answers everything else with code 200. Most tests start a launcher
 * entry point with the live JSON, wait with until for the expected screen, then read views,
 * dialogs, toasts or recorded requests. Two tests exercise ActiveController and FlowLayout
 * directly.
 */
package com.pelvador.uilibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.uilibs.broadcast.BroadcastActivity;
import com.pelvador.uilibs.chat.ChatContract;
import com.pelvador.uilibs.chat.QuestionFragment;
import com.pelvador.uilibs.util.FlowLayout;
import com.pelvador.uilibs.watch.ActiveController;
import com.pelvador.uilibs.watch.WatchActivity;
import com.pelvador.vhss.api.CoreApiConstant;
import com.pelvador.vhss.netutils.Md5Encode;
import com.alritec.commonlib.view.pull.PullToRefreshView;
import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.business.live.PelvadorMiddleLauncher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class PelvadorFlowsTest {

    /**
     * Printed output goes into an in-memory buffer that is never read. JUnit creates a new
     * instance for each test, so each test gets its own launched host.
     */
    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);
    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> logins = new ArrayList<>();
    /**
     * Defaults to a success reply. A test may replace it before starting a flow, because the
     * dispatcher reads it on every login request.
     */
    private String loginReply = "{\"code\":200,\"data\":{\"token\":\"tk\",\"user_id\":\"u9\"}}";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched by suffix, so the login path still matches with a prefix before it, as
                // in /v3/users/open-user/login.
                if (request.getPath().endsWith("users/open-user/login")) {
                    logins.add(request);
                    return new MockResponse().setBody(loginReply);
                }
                // The access URL in live() points here. Its third-party user id "t1" is what the
                // broadcast test later expects as third_user_id in the login form.
                if (request.getPath().startsWith("/access")) {
                    return new MockResponse().setBody("{\"pelvadorPassword\":\"pw\",\"pelvadorThirdUserId\":\"t1\"}");
                }
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
        server.start();
        // A static field, so it must point at the mock server before any flow starts; login and
        // other API calls then reach the dispatcher above.
        CoreApiConstant.API_HOST = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The live's JSON body as the page hands it to pelvadorBusiness. */
    private String live() throws Exception {
        // The access and collect URLs are built from the running server, so this may only be
        // called after setUp has started it.
        return new JSONObject().put("id", "l1").put("webCastId", "w1").put("appID", "a1").put("subject", "Intro")
                .put("desc", "About the class").put("pelvadorAccessUrl", server.url("/access").toString())
                .put("collectUrl", server.url("/collect").toString())
                .put("pelvadorExtendInfo", new JSONObject().put("liveMode", 1))
                .put("globalCurrentUserInfo", new JSONObject().put("id", "u1").put("fullName", "Jane")
                        .put("headPortraitPath", "http://127.0.0.1/h.png")).toString();
    }

    /**
     * Gives the app up to 20 settle rounds, stopping early once the condition holds, and then
     * fails the test if it still does not hold.
     */
    private void until(BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            host.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void watchingALiveOpensItsDetailAndQuestionsAndASentQuestionShows() throws Exception {
        // startPcWatch must open WatchActivity with type extra 1 and show the live's subject on
        // screen.
        PelvadorMiddleLauncher.getInstance().startPcWatch(host.top(), live());
        until(() -> host.top() instanceof WatchActivity);
        assertEquals(1, host.top().getIntent().getIntExtra("type", 0));
        assertTrue(host.screenText(), host.screenText().contains("Intro"));

        // The question input may need more than one tap on its tab to appear, so the tab is tapped
        // up to 10 times, stopping once text_chat_content exists.
        for (int i = 0; i < 10 && host.find("text_chat_content") == null; i++) {
            host.run("tap watch_tab_question");
        }
        host.run("tap text_chat_content");
        // The dialog and its EditText can appear over several settle rounds, so the wait needs
        // both before going on.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && AppHost.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class, null) != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = AppHost.find(ask.getWindow().getDecorView(), EditText.class, null);
        input.setText("When does it end?");
        // The positive button submits the typed question, and the settle lets the resulting work
        // run before the list is read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();

        ExpandableListView list = host.top().findViewById(R.id.lv_chat);
        // The list must grow to exactly one group, and that group's rendered row must contain the
        // typed text.
        until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertTrue(texts(row), texts(row).contains("When does it end?"));
    }

    private QuestionFragment questions() {
        // Returns the first QuestionFragment among the top activity's support fragments, or null
        // if none is attached. The cast assumes the top activity is a FragmentActivity.
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionFragment) {
                return (QuestionFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Every call builds the same question, id q1, with a different answer whose id and content are
     * both the given text. Repeated calls therefore feed several answers to one question.
     */
    private static ChatServer.ChatInfo answered(String answer, String time) {
        ChatServer.ChatInfo info = new ChatServer.ChatInfo();
        info.questionData = new ChatServer.ChatInfo.QuestionData();
        info.questionData.id = "q1";
        info.questionData.content = "When does it end?";
        info.questionData.nick_name = "Jane";
        info.questionData.join_id = "u1";
        info.questionData.created_time = "2026-01-05 10:00:00";
        info.questionData.answer = new ChatServer.ChatInfo.QuestionData();
        info.questionData.answer.id = answer;
        info.questionData.answer.content = answer;
        info.questionData.answer.nick_name = "Host";
        info.questionData.answer.created_time = time;
        return info;
    }

    @Test
    public void aCollapsedQuestionShowsTheAnswersItCounts() throws Exception {
        PelvadorMiddleLauncher.getInstance().startPcWatch(host.top(), live());
        until(() -> host.top() instanceof WatchActivity);
        QuestionFragment question = questions();
        // Three answers to one question arrive oldest first. The adapter is expected to show two
        // child rows, with "Second answer" above "First answer".
        question.notifyDataChangedQe(answered("First answer", "2026-01-05 10:01:00"));
        question.notifyDataChangedQe(answered("Second answer", "2026-01-05 10:02:00"));
        question.notifyDataChangedQe(answered("Third answer", "2026-01-05 10:03:00"));

        ExpandableListView list = host.top().findViewById(R.id.lv_chat);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        assertTrue(texts(adapter.getChildView(0, 0, false, null, list)).contains("Second answer"));
        assertTrue(texts(adapter.getChildView(0, 1, true, null, list)).contains("First answer"));
    }

    @Test
    public void leavingTheQuestionsBeforeARefreshAnswersDoesNotCrash() throws Exception {
        PelvadorMiddleLauncher.getInstance().startPcWatch(host.top(), live());
        until(() -> host.top() instanceof WatchActivity);
        for (int i = 0; i < 10 && host.find("text_chat_content") == null; i++) {
            host.run("tap watch_tab_question");
        }
        // The room takes its time: the question record does not come back before the person leaves.
        questions().setPresenter(new ChatContract.ChatPresenter() {
            @Override
            public void getAnswerList() {
            }

            @Override
            public void showChatView(boolean emoji, String hint, int limit) {
            }

            @Override
            public void handUp() {
            }

            @Override
            public void sendQuestion(String content) {
            }
        });
        ((PullToRefreshView) host.top().findViewById(R.id.q_pull_to_refresh)).refreshView();
        // Leaves the watch screen while the refresh still waits on the do-nothing presenter.
        host.run("back");
        until(() -> !(host.top() instanceof WatchActivity));
        // Runs every main-looper task due in the next 11 seconds after the screen is gone. The
        // test passes when none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void theDetailShowsItsScoreWhereTheDecimalSeparatorIsAComma() throws Exception {
        // The default locale is global to the JVM, so it is saved here and restored in finally to
        // keep other tests on their own locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            PelvadorMiddleLauncher.getInstance().startPcWatch(host.top(), live());
            until(() -> host.top() instanceof WatchActivity);
            // Under the German locale a zero score must read "0,0", with a comma as the decimal
            // separator.
            assertTrue(host.screenText(), host.screenText().contains("0,0"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aCameraTheHostOpenedIsClosedByTheNextToggle() {
        // Built directly on the top activity without starting a live. Each camera state the
        // controller reports is appended to the list.
        ActiveController controller = new ActiveController(host.top());
        List<Boolean> camera = new ArrayList<>();
        controller.setCameraSwitchCallback(camera::add);
        controller.init("w1", "k", "k", "u1", null, view -> {
        });
        host.settle();
        MessageServer.MsgInfo hostOpens = new MessageServer.MsgInfo();
        // A message with event 52, the video device and the open status is fed in as if the host
        // sent it, and the controller must report true.
        hostOpens.event = 52;
        hostOpens.device = ActiveController.CAMERA_VIDEO;
        hostOpens.status = ActiveController.CAMERA_DEVICE_OPEN;
        controller.onEvent(hostOpens);

        // The next toggle after the host opened the camera must close it, so the recorded states
        // are true, then false.
        controller.switchCameraAction();
        host.settle();
        assertEquals(Arrays.asList(true, false), camera);
    }

    @Test
    public void aFlowLayoutInAScrollStartsEachRowAtItsPaddingUnderTheRowAbove() {
        FlowLayout flow = new FlowLayout(host.top());
        // Worked layout: width 150 minus padding 10 and 20 leaves 120. The first child (60) starts
        // row one at left 10. The second child (80) would need 140, so it wraps to row two at left
        // 10, top 10, under the 10-high first row. The third child (40) fits beside it, since 80 +
        // 40 = 120, so it sits at left 90. Row two is 30 high, giving a total height of 10 + 30 =
        // 40.
        flow.setPadding(10, 0, 20, 0);
        View[] children = {new View(host.top()), new View(host.top()), new View(host.top())};
        flow.addView(children[0], new ViewGroup.MarginLayoutParams(60, 10));
        flow.addView(children[1], new ViewGroup.MarginLayoutParams(80, 30));
        flow.addView(children[2], new ViewGroup.MarginLayoutParams(40, 10));
        // Unspecified height, as inside a scroll view, so the layout reports the height its rows
        // need.
        flow.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(Arrays.asList(10, 10, 90, 10), Arrays.asList(children[1].getLeft(), children[1].getTop(),
                children[2].getLeft(), children[2].getTop()));
    }

    /**
     * Gathers every TextView text under a view depth-first, adding a line break after each child
     * of a group, so assertions can search a rendered row. A view that is neither a TextView nor a
     * group gives an empty string.
     */
    private static String texts(View root) {
        if (root instanceof android.widget.TextView) {
            return ((android.widget.TextView) root).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.append(texts(((ViewGroup) root).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }


    @Test
    public void aPlaybackOpensTheWatchScreenAsTypeTwo() throws Exception {
        // startWatchPlayBack opens the same WatchActivity as a live watch, told apart only by type
        // extra 2.
        PelvadorMiddleLauncher.getInstance().startWatchPlayBack(host.top(), live());
        until(() -> host.top() instanceof WatchActivity);
        assertEquals(2, host.top().getIntent().getIntExtra("type", 0));
    }

    @Test
    public void theBroadcastFlowReachesItsScreenAndReturnsItsResult() throws Exception {
        PelvadorMiddleLauncher.getInstance().startAppPush(host.top(), live());
        until(() -> host.top() instanceof BroadcastActivity);
        // third_user_id is URL-encoded in the login body, so it is decoded before being compared
        // with "t1" from the access reply.
        assertEquals("t1", URLDecoder.decode(field(logins.get(0), "third_user_id"), "UTF-8"));

        // Held before the tap because top() changes once the screen finishes.
        Activity broadcast = host.top();
        host.run("tap broadcast_stop");
        assertEquals(Activity.RESULT_OK, shadowOf(broadcast).getResultCode());
        assertTrue(broadcast.isFinishing());
    }

    @Test
    public void aFailedLoginShowsItsMessage() throws Exception {
        // Set before the start, so the first login gets this failure. Its msg must appear as a
        // toast, and the watch screen must not open.
        loginReply = "{\"code\":40001,\"msg\":\"This account cannot watch\"}";
        PelvadorMiddleLauncher.getInstance().startPcWatch(host.top(), live());
        until(() -> "This account cannot watch".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!(host.top() instanceof WatchActivity));
    }

    @Test
    public void loginRequestsAreSignedOverTheirSortedParameters() throws Exception {
        PelvadorMiddleLauncher.getInstance().startPcWatch(host.top(), live());
        until(() -> !logins.isEmpty());

        // Rebuilds the signature from the form. The decoded fields are sorted by name, with sign,
        // sign_special and interact_token left out. Each name is followed by its value, with no
        // separators, and the result is hashed with MD5. For fields b=2 and a=1, the hashed string
        // is a1b2.
        TreeMap<String, String> fields = new TreeMap<>();
        for (String pair : logins.get(0).getBody().readUtf8().split("&")) {
            // A limit of 2 keeps any = inside a value, and a pair with no = gets an empty value.
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        String sign = fields.remove("sign");
        fields.remove("sign_special");
        fields.remove("interact_token");
        StringBuilder signed = new StringBuilder();
        fields.forEach((key, value) -> signed.append(key).append(value));
        assertEquals(Md5Encode.getMD5(signed.toString()), sign);
        assertTrue(fields.keySet().containsAll(Arrays.asList("third_user_id", "nick_name", "signed_at")));
    }

    private static String field(RecordedRequest request, String name) {
        // Reads a clone of the body buffer, so the recorded body is not consumed. The returned
        // value is still URL-encoded, and null means the field is absent.
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}


