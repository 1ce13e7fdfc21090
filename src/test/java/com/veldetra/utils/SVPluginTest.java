/*
 * Drives the SVPlugin recorder and mask actions through AppHost. The recorder tests grant camera,
 * audio and storage, open the Recorder activity from the page, then record, leave, or tap and
 * leave. They check what reaches host.results, whether MainActivity is back on top, and whether
 * the camera was released. The mask test shows, hides and re-shows the overlay that the plugin
 * adds to the content view.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.alritec.commonlib.utils.DisplayUtils;
import com.cyvolio.recorder.Recorder;
import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class SVPluginTest {

    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);

    /** Opens the recorder from the page, on a phone with a back camera, its preview surface ready. */
    private void openRecorder() throws Exception {
        shadowOf(host.top().getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.exec("SVPlugin", "initRecorder", "[]");
        host.settle();
        // Every recorder test stops here unless the page's call put a Recorder on top.
        assertTrue(String.valueOf(host.top()), host.top() instanceof Recorder);
    }

    @Test
    public void theConfirmedRecordingsPathIsSentToJs() throws Exception {
        openRecorder();
        // The path is read by reflection before recording, while the recorder activity is still on
        // top.
        String recording = ReflectionHelpers.getField(host.top(), "filepath");
        recordAndSend(host, "mp4 frames");

        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
        String last = host.results.isEmpty() ? "none" : host.results.get(host.results.size() - 1);
        assertTrue(last, last.startsWith("SVPlugin.initRecorder OK "));
        // The payload between " OK " (4 characters) and " (kept)" is a JSON string literal;
        // wrapping it in brackets lets JSONArray unescape it so it can be compared with the raw
        // path.
        assertEquals(recording, new JSONArray("[" + last.substring(last.indexOf(" OK ") + 4, last.lastIndexOf(" (kept)"))
                + "]").getString(0));
    }

    /** Records a clip holding these bytes for 3.5 s on the recorder on top, then taps the preview's send button. */
    static void recordAndSend(AppHost host, String frames) throws Exception {
        // The clip content is exactly these bytes, handed to host.record for 3500 ms.
        File recording = File.createTempFile("recording", ".mp4");
        java.nio.file.Files.write(recording.toPath(), frames.getBytes());
        host.record(recording, 3500);
        host.waitFor(200);
        VideoView preview = AppHost.find(host.top().getWindow().getDecorView(), VideoView.class, null);
        ViewGroup previewRoot = (ViewGroup) preview.getParent();
        // The send button is taken to be the last child of the preview's parent, so this depends
        // on that layout's child order.
        previewRoot.getChildAt(previewRoot.getChildCount() - 1).performClick();
        host.settle();
    }

    @Test
    public void leavingTheRecorderWithoutRecordingSendsNothing() throws Exception {
        openRecorder();
        // Backing out with no clip must send nothing to JS, not even an error result.
        host.run("back");

        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
        assertTrue(host.results.toString(), host.results.isEmpty());
    }

    @Test
    public void leavingTheRecorderRightAfterSwitchingCamerasLeavesTheCameraReleased() throws Exception {
        openRecorder();
        // The recorder's first fragment holds centerController; its cameraManager is read now,
        // while the activity is alive, and checked after leaving.
        Object fragment = ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
        Object cameras = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "centerController"), "cameraManager");
        host.run("tap recorder_flash");
        host.run("back");
        // Release may happen late, so 1.5 s passes before the camera field is checked for null.
        host.waitFor(1500);

        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
        assertNull(ReflectionHelpers.getField(cameras, "camera"));
    }

    @Test
    public void theMaskCoversTheTopOfThePageUntilHidden() throws Exception {
        ViewGroup content = host.top().findViewById(android.R.id.content);
        // The child count is taken before the call, so the new mask is expected at index views.
        int views = content.getChildCount();
        host.exec("SVPlugin", "maskOption", "[true]");
        host.settle();
        assertEquals(views + 1, content.getChildCount());
        View mask = content.getChildAt(views);
        // The mask must be a visible, clickable TextView that fills the width and is 50 dp high.
        assertTrue(mask instanceof TextView && mask.isShown() && mask.hasOnClickListeners());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, mask.getLayoutParams().width);
        assertEquals(DisplayUtils.dip2px(host.top(), 50), mask.getLayoutParams().height);

        host.exec("SVPlugin", "maskOption", "[false]");
        host.settle();
        // Hiding keeps the view in place and only sets it to GONE.
        assertEquals(View.GONE, mask.getVisibility());

        host.exec("SVPlugin", "maskOption", "[true]");
        host.settle();
        assertEquals(views + 1, content.getChildCount());
        // Showing again reuses the same view at the same index instead of adding a second one.
        assertSame(mask, content.getChildAt(views));
        assertTrue(mask.isShown());
    }
}
