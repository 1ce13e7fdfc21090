/*
 * Robolectric tests that start the app through AppHost, with its printed output discarded, and
 * check what the user sees first and how the shell behaves. Each test calls launch with false, so
 * the consent screen comes first, or with true, so the app opens straight on MainActivity. After
 * that the test drives screens with text commands passed to run, fires broadcasts or permission
 * results directly, and calls settle so the queued work runs before it checks. The checks read the
 * top activity, the screen text, the URLs recorded by the RecordingWebView shadow, the activity
 * starts and the plugin results.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.alritec.commonlib.utils.BroadcastReciverManager;
import com.alritec.commonlib.utils.ResizeContentViewListener;
import com.zxy.studentapp.business.web.SystemWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class AppStartTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream()));

    @Test
    public void consentIsAskedFirstAndAgreeingOpensTheShellWithThePage() throws Exception {
        // With consent not given, launch opens PrivacyActivity and not the shell.
        host.launch(false);
        assertTrue(host.top() instanceof PrivacyActivity);
        assertTrue(host.screenText(), host.screenText().contains("Agree"));

        // The button is found by its id name, and tapping it both records consent and moves on to
        // the shell.
        host.run("tap tv_confirm");

        assertTrue(host.top() instanceof MainActivity);
        // The message argument prints every recorded URL when the bundled start page is missing
        // from them.
        assertTrue(host.loadedUrls().toString(), host.loadedUrls().contains("file:///android_asset/www/index.html"));
    }

    @Test
    public void theConsentLinksOpenTheTermsPage() throws Exception {
        // Lets 600 ms pass before the tap; this tap finds its target by visible link text, not by
        // an id.
        host.launch(false).waitFor(600);
        host.run("tap 《隐私政策》");

        assertTrue(host.top() instanceof SystemWebViewActivity);
        assertEquals("https://elearning.example/app/wechat/static/sys/privacy.html",
                host.top().getIntent().getStringExtra("webUrl"));
        assertTrue(host.loadedUrls().contains("https://elearning.example/app/wechat/static/sys/privacy.html"));
        // Finishing the terms page must lead back to the consent screen, so the terms page was
        // opened on top of it and did not replace it.
        host.top().finish();
        host.settle();
        assertTrue(host.top() instanceof PrivacyActivity);
    }

    @Test
    public void disagreeingClosesTheApp() throws Exception {
        host.launch(false).run("tap tv_cancel");
        // No top activity means that disagreeing left no screen open.
        assertNull(host.top());
    }

    @Test
    public void givenConsentGoesStraightToTheShell() {
        host.launch(true);
        assertTrue(host.top() instanceof MainActivity);
        // Exactly two starts are recorded, so no consent screen was opened between launch and the
        // shell.
        assertEquals(2, host.started.size());
    }

    @Test
    public void aJsCallbackBroadcastReachesThePage() {
        host.launch(true);
        // The function name and JSON argument arrive in the page as a javascript: URL that calls
        // window.onNative with that JSON.
        BroadcastReciverManager.getInstance().sendJsBroadcase(host.top(), "onNative", "{\"id\":7}");
        // The broadcast is delivered through the looper, so the check must wait until it has run.
        host.settle();
        assertTrue(host.loadedUrls().toString(), host.loadedUrls().contains("javascript:window.onNative({\"id\":7})"));
    }

    @Test
    public void eachScreenKeepsAndReleasesItsOwnReceivers() throws Exception {
        host.launch(true);
        Activity shell = host.top();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        BroadcastReciverManager.getInstance().register("com.qnrtc.publish", other, (context, intent) -> { });
        // Unregistering everything for the other activity must not remove the shell's receivers,
        // which the next broadcast checks.
        BroadcastReciverManager.getInstance().unregisterAll(other);

        BroadcastReciverManager.getInstance().sendJsBroadcase(shell, "onNative", "{\"id\":8}");
        host.settle();
        assertTrue(host.loadedUrls().toString(), host.loadedUrls().contains("javascript:window.onNative({\"id\":8})"));

        // After the restart exactly one receiver for this action is left: neither the old shell's
        // nor the other activity's receiver lingers, and the count does not double.
        host.run("restart");
        assertEquals(1, shadowOf(shell.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction("com.qnrtc.publish")).count());
    }

    @Test
    public void aRestartedShellResizesItsOwnContent() throws Exception {
        // a fresh process: the shells of earlier tests are still alive and would hold the listener
        Field held = ResizeContentViewListener.class.getDeclaredField("keyBoardListener");
        // Clearing the static field lets this launch install its listener anew.
        held.setAccessible(true);
        held.set(null, null);
        host.launch(true);
        host.run("restart");

        View content = ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        // A positive explicit height on the content's first child shows that the resize listener
        // acted on the restarted shell.
        assertTrue(String.valueOf(content.getLayoutParams().height), content.getLayoutParams().height > 0);
    }

    @Test
    public void aPermanentlyDeniedPermissionShowsWhereToAllowIt() throws Exception {
        host.launch(true);
        // Request code 0 and a single denied camera result stand for a permission the user has
        // turned off.
        host.top().onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        host.settle();
        assertTrue(host.screenText(), host.screenText().contains("The 相机 permission is turned off"));

        // The last recorded start must be the app-details settings screen opened from the dialog's
        // button.
        host.run("tap go_set");
        String asked = host.started.get(host.started.size() - 1);
        assertTrue(asked, asked.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }

    @Test
    public void lifePluginTellsThePageWhenTheAppStops() throws Exception {
        host.launch(true);
        // Asking for lifeCycle gives no answer at once; the callback is held until the app stops.
        host.run("LifePlugin lifeCycle []");
        assertTrue(host.results.isEmpty());

        host.run("home");
        // Going home answers "0" and keeps the callback, so a second home adds a second result.
        assertEquals("[LifePlugin.lifeCycle OK \"0\" (kept)]", host.results.toString());
        host.run("home");
        assertEquals(2, host.results.size());
        host.run("LifePlugin other []");
        // An unknown action on the same plugin answers with an Invalid action error as the third
        // result.
        assertEquals("LifePlugin.other Invalid action \"Invalid action\"", host.results.get(2));
    }
}
