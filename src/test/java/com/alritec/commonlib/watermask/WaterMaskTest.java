/*
 * Checks WaterMask's display decisions with a Recorder that turns each IWaterMask callback into
 * one text line, so a whole sequence of callbacks can be compared as one list string. Each test
 * calls init with settings JSON, then setCurPath, then a display method. The route given to
 * setCurPath decides whether the document callbacks fire. WaterMask comes from its shared
 * instance, so each init replaces what an earlier init set. The last test covers VersionOldWMB
 * when its settings are empty.
 */
package com.alritec.commonlib.watermask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaterMaskTest {

    /** Records each callback as one line. */
    static final class Recorder implements IWaterMask {
        /**
         * Filled in callback order and asserted through its toString, which gives a form such as
         * "[img 40.0]".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void imgCallBack(Bitmap bitmap, float alpha) {
            calls.add("img " + alpha);
        }

        @Override
        public void textCallBack(String text, float alpha) {
            calls.add("text " + text + " " + alpha);
        }

        @Override
        public void danmuCallBack(String barrage, String marquee, boolean showBarrage, boolean showMarquee) {
            calls.add("danmu " + barrage + " " + marquee + " " + showBarrage + " " + showMarquee);
        }
    }

    /**
     * Only the document type varies between calls. The expected alphas below are 100 minus these
     * percentages: opacityText 30 gives 70.0, opacityImg 60 gives 40.0, and the video image
     * opacity 10 gives 90.0.
     */
    private static String settings(String docType) {
        return "{\"influence\":[\"course-detail\"],"
                + "\"fileBookImag\":{\"open\":true,\"type\":\"" + docType + "\",\"text\":\"Jane 1024\","
                + "\"opacityText\":\"30\",\"opacityImg\":\"60\"},"
                + "\"video\":{\"open\":true,\"imageWatermark\":{\"select\":true,\"opacity\":\"10\"},"
                + "\"barrage\":{\"select\":true,\"text\":\"B\"},\"horseRaceLamp\":{\"select\":false,\"text\":\"M\"}}}";
    }

    /**
     * Sets the route before asking, because the document decision depends on it. A fresh Recorder
     * is returned each time, so calls made for different routes never mix.
     */
    private static Recorder doc(WaterMask waterMask, String route) {
        Recorder recorder = new Recorder();
        waterMask.setCurPath(route);
        waterMask.docDisplayOrNot(recorder);
        return recorder;
    }

    @Test
    public void documentsShowTextOrImageOnlyOnListedRoutesAndOffline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaterMask waterMask = WaterMask.getInsatance();

        waterMask.init(settings("2"), "https://host", activity);
        // With type "2", the text callback fires on a route listed under influence and on
        // "offline", but not on an unlisted route such as "home".
        assertEquals("[text Jane 1024 70.0]", doc(waterMask, "course-detail").calls.toString());
        assertEquals("[text Jane 1024 70.0]", doc(waterMask, "offline").calls.toString());
        assertTrue(doc(waterMask, "home").calls.isEmpty());
        assertEquals("Jane 1024", waterMask.provideText());
        assertEquals(0.7f, waterMask.provideOpacity(), 1e-6);

        // Re-initialising with type "1" switches the same route to the image callback.
        // provideOpacity follows the image percentage, so 60 gives 0.4.
        waterMask.init(settings("1"), "https://host", activity);
        assertEquals("[img 40.0]", doc(waterMask, "course-detail").calls.toString());
        assertEquals(0.4f, waterMask.provideOpacity(), 1e-6);
    }

    @Test
    public void videoShowsItsImageAndDanmaku() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaterMask waterMask = WaterMask.getInsatance();
        waterMask.init(settings("2"), "https://host", activity);
        waterMask.setCurPath("course-detail");

        Recorder recorder = new Recorder();
        waterMask.videoDisplayOrNot(recorder);

        // Expects one image callback at 90.0 from opacity 10, then one danmuCallBack carrying both
        // texts with their select flags true and false.
        assertEquals("[img 90.0, danmu B M true false]", recorder.calls.toString());
    }

    @Test
    public void theOldFormatWithEmptySettingsShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionOldWMB oldFormat = new VersionOldWMB(activity);
        oldFormat.init("", "https://host", activity);
        oldFormat.setCurPath("course-detail");

        Recorder recorder = new Recorder();
        oldFormat.docDisplayOrNot(recorder);
        oldFormat.videoDisplayOrNot(recorder);

        // Empty settings must produce no callback from either display method and an empty text.
        // The call list serves as the failure message.
        assertTrue(recorder.calls.toString(), recorder.calls.isEmpty());
        assertEquals("", oldFormat.provideText());
    }
}
