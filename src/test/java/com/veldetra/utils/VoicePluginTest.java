/*
 * Drives the voice plugin through cordova.exec calls on an AppHost launched with consent given. It
 * feeds the plugin speech from a temp file named by the speech.input system property and reads
 * back what the plugin sent the page. heard() turns each recorded plugin result into "type code
 * content", so assertions compare plain strings such as "asr 1 open" for a partial and "asr 0 open
 * the course" for a final. The speech engines outlive each test, so tearDown cancels recognition,
 * stops wake-up and clears the property. Waits are polls through until() wherever a condition can
 * be checked.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.asr.AsrManager;
import com.zxy.studentapp.business.asr.WakeUpManager;
import com.zxy.studentapp.business.web.SystemWebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * RecordingWebView records each URL the web view is handed and reports its page loads finished, so
 * the Cordova page comes up without rendering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class VoicePluginTest {

    /**
     * JUnit makes a new instance per test method, so each test gets a freshly launched app; the
     * host's printed trace goes to a byte buffer nobody reads.
     */
    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);

    @Before
    public void setUp() {
        // Granted up front, so a permission request would be answered at once by AppHost rather
        // than waiting for an allow or deny line.
        shadowOf(host.top().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The speech engines are process-wide: stop what a test left listening, and the microphone. */
    @After
    public void tearDown() {
        AsrManager.getInstance(RuntimeEnvironment.getApplication()).cancel();
        WakeUpManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        System.clearProperty("speech.input");
    }

    /** What the person says into the microphone, one utterance a line. */
    private static void speak(String... lines) throws Exception {
        // Each call writes a fresh file, one utterance per line in UTF-8, and repoints the
        // property at it.
        File file = File.createTempFile("speech", ".txt");
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        System.setProperty("speech.input", file.getAbsolutePath());
    }

    /** What JS has got from the voice plugin so far, as "type code content". */
    private List<String> heard() {
        List<String> heard = new ArrayList<>();
        try {
            for (int i = 0; i < host.results.size(); i++) {
                String result = host.results.get(i);
                // A result reads "VoicePlugin.startAsr OK <message> (kept)"; the message between "
                // OK " and the last " (kept)" is wrapped in brackets so JSONArray parses it, and
                // getString(0) gives the text that is parsed as the object.
                String json = result.substring(result.indexOf(" OK ") + 4, result.lastIndexOf(" (kept)"));
                JSONObject message = new JSONObject(new JSONArray("[" + json + "]").getString(0));
                heard.add(message.getString("type") + " " + message.getString("code") + " " + message.getString("content"));
            }
        } catch (JSONException e) {
            // A result that is not valid JSON fails the test with every recorded result in the
            // message.
            throw new AssertionError(host.results.toString(), e);
        }
        return heard;
    }

    private void until(BooleanSupplier done) {
        // At most 50 rounds of 100 ms, about 5 s; on timeout it returns quietly and the caller's
        // assertion reports the failure. Unlike AppHost.until it does not call settle().
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            host.waitFor(100);
        }
    }

    @Test
    public void spokenLinesReachJsPartialThenFinalAndNothingAfterStopAsr() throws Exception {
        speak("open the course", "show my notes",
                "and then a long sentence that goes on and on and on while the page has stopped listening");
        host.exec("VoicePlugin", "startAsr", "[]");
        until(() -> heard().contains("asr 0 show my notes"));
        host.exec("VoicePlugin", "stopAsr", "[]");
        int whenStopped = -1;
        // whenStopped starts at -1, so at least one round runs; it ends when two reads 400 ms
        // apart agree, at most 10 rounds, leaving the count once results already in flight have
        // arrived.
        for (int i = 0; i < 10 && whenStopped != heard().size(); i++) { // until the stop has been taken
            whenStopped = heard().size();
            host.waitFor(400);
        }
        // A further 1.5 s gives the long third sentence time to yield partials if recognition were
        // still running.
        host.waitFor(1500);

        assertTrue(heard().toString(), heard().size() >= 6);
        // Each utterance gives partials with code 1, one word more each time, then its final with
        // code 0: "open", "open the", then "open the course".
        assertEquals(Arrays.asList("asr 1 open", "asr 1 open the", "asr 0 open the course",
                "asr 1 show", "asr 1 show my", "asr 0 show my notes"), heard().subList(0, 6));
        assertEquals("nothing more after stopAsr: " + heard(), whenStopped, heard().size());
    }

    /** Cordova destroys every plugin when a page loads and makes them afresh; the new page must still be heard. */
    @Test
    public void afterThePluginsAreDestroyedAndMadeAfreshStartAsrIsStillHeard() throws Exception {
        speak("hello again");
        host.exec("VoicePlugin", "stopAsr", "[]"); // the page's first call loads the plugin
        host.settle();
        host.appView().getPluginManager().init(); // onDestroy of every plugin, as a page load does
        host.settle();
        host.exec("VoicePlugin", "startAsr", "[]");
        until(() -> heard().contains("asr 0 hello again"));

        assertTrue(heard().toString(), heard().contains("asr 0 hello again"));
    }

    @Test
    public void theWakeWordOnTheMainScreenReachesJsAndOtherSpeechDoesNot() throws Exception {
        speak("good morning", "please wake up now", "see you later");
        host.exec("VoicePlugin", "startWakeup", "[]");
        until(() -> !heard().isEmpty());
        // The extra 500 ms lets any later, unwanted message arrive before the list is compared
        // with exactly one entry.
        host.waitFor(500);

        // Only "please wake up now" yields a message; the lines before and after it yield nothing.
        assertEquals(Collections.singletonList("wp 0 0"), heard());
    }

    @Test
    public void theWakeWordOnAnotherScreenShowsATipThereInstead() throws Exception {
        speakWakeUpsAndStart();
        until(() -> !heard().isEmpty());
        // Asked of the top activity; host.settle() lets AppHost follow the request and push the
        // new screen.
        host.top().startActivity(new Intent(host.top(), SystemWebViewActivity.class).putExtra("webUrl", "about:blank"));
        host.settle();
        assertTrue(String.valueOf(host.top()), host.top() instanceof SystemWebViewActivity);
        // Baseline on the new screen: later wake-ups must show the tip there rather than add
        // messages.
        int onMainScreen = heard().size();
        String tip = host.top().getString(R.string.as_wakeup_scope_tip);
        until(() -> host.screenText().contains(tip));

        assertTrue(host.screenText(), host.screenText().contains(tip));
        assertEquals("no wake-up sent to JS from another screen", onMainScreen, heard().size());
    }

    /** The microphone hears the wake word over and over, and the page starts wake-up. */
    private void speakWakeUpsAndStart() throws Exception {
        // 150 repetitions keep the microphone hearing the wake word after the screen changes.
        String[] wakeUps = new String[150];
        Arrays.fill(wakeUps, "wake up");
        speak(wakeUps);
        host.exec("VoicePlugin", "startWakeup", "[]");
    }

    /** The speech engines listening to the microphone. */
    private static long listening(String engine) {
        // Counts live threads in the whole JVM named "speech-" plus the engine, e.g. speech-wp for
        // wake-up.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("speech-" + engine) && t.isAlive()).count();
    }

    @Test
    public void startingWakeUpAgainStopsTheEngineThatWasListening() throws Exception {
        speakWakeUpsAndStart();
        until(() -> listening("wp") == 1);
        host.exec("VoicePlugin", "startWakeup", "[]");
        until(() -> !heard().isEmpty());
        host.waitFor(500);

        // The second startWakeup came while one wp thread was live; after a wake-up arrives there
        // must still be one, not two.
        assertEquals(1, listening("wp"));
    }
}
