/*
 * Tests for the document and web screens that a page opens through AndUtilPlugin actions, each run
 * on an app already launched with consent given. A test puts its input where the app looks for it:
 * an EPUB or a hand-built PDF at the download path derived from the URL, a local HTML file, or a
 * watermark setting. It then calls the action through exec and uses until to wait for the target
 * screen. Views are checked directly, or through the page URLs and javascript: loads that the
 * RecordingWebView shadow records. Several tests close the screen with back and expect the plugin
 * to answer OK "0" with its callback kept. Web tests drive the WebView's clients by hand to check
 * which URLs the app takes over, when the token is added to a page and which origins get the
 * camera.
 */
package com.zxy.studentapp.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.web.ChromeWebViewActivity;
import com.zxy.studentapp.business.web.LocalWebViewActivity;
import com.zxy.studentapp.business.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubWriter;

/** The document and web screens, each opened by the AndUtilPlugin action that the page calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class DocumentScreensTest {

    /**
     * The launch runs in the field initializer, so the app is already up when setUp and each test
     * run.
     */
    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);

    @Before
    public void setUp() {
        // Grants both storage permissions on the shadow application before any test opens a
        // document.
        shadowOf(host.top().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Where the app keeps a downloaded document of this URL. */
    private File download(String url) {
        // This is the download location and URL-derived file name that the app itself uses, so a
        // file written here counts as already downloaded.
        File file = new File(PhoneUtils.getDownloadPath(host.top()), FileEncryptUtils.getUrlName(url));
        // Creates the download folder, which may not exist yet on a fresh run, so that writing to
        // the file succeeds.
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Keeps only real page loads, leaving out the javascript: calls that the shadow also records.
     */
    private List<String> loadedPages() {
        List<String> pages = new ArrayList<>();
        for (String url : host.loadedUrls()) {
            if (!url.startsWith("javascript:")) {
                pages.add(url);
            }
        }
        return pages;
    }

    /**
     * Builds a minimal XHTML resource that uses the text as both title and body, enough for the
     * reader to show a page.
     */
    private static Resource page(String name, String text) {
        return new Resource(("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + text
                + "</title></head><body><p>" + text + "</p></body></html>").getBytes(), name);
    }

    @Test
    public void anEpubOpensWithItsTitleContentsInOrderTurnsPagesAndReopensAtTheLastPage() throws Exception {
        Book book = new Book();
        book.getMetadata().addTitle("Course Notes");
        // Section 1.1 is nested under Chapter 1, so the contents list must flatten the nesting in
        // reading order.
        TOCReference one = book.addSection("Chapter 1", page("ch1.html", "One"));
        book.addSection(one, "Section 1.1", page("s11.html", "One point one"));
        book.addSection("Chapter 2", page("ch2.html", "Two"));
        String url = "https://elearning.example/files/c1/notes.epub";
        // Writes the book as an EPUB to the download path, so docTurnTo finds it locally instead
        // of fetching it.
        try (FileOutputStream out = new FileOutputStream(download(url))) {
            new EpubWriter().write(book, out);
        }

        // The action's arguments are passed as a JSON array string.
        host.exec("AndUtilPlugin", "docTurnTo", "[\"" + url + "\"]");
        // The book is ready once its loading layout is gone, and only then is it safe to read the
        // title and contents.
        host.until(() -> host.top() instanceof EpubMainActivity && host.top().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertEquals("Course Notes", ((TextView) host.top().findViewById(R.id.title_tv)).getText().toString());
        ListView contents = (ListView) host.top().findViewById(R.id.epub_content_lv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < contents.getAdapter().getCount(); i++) {
            // Each row's text is read from the adapter's own views, so the list shows the names in
            // this order.
            names.add(((TextView) contents.getAdapter().getView(i, null, contents)).getText().toString());
        }
        assertEquals("[Chapter 1, Section 1.1, Chapter 2]", names.toString());

        ((SeekBar) host.top().findViewById(R.id.pageSlider)).setProgress(2);
        host.waitFor(200);
        assertEquals("3/3", ((TextView) host.top().findViewById(R.id.pageNumber)).getText().toString());
        assertTrue(loadedPages().toString(), loadedPages().get(loadedPages().size() - 1).endsWith("ch2.html"));
        // Closing the reader answers the page's docTurnTo call.
        host.run("back");
        host.until(() -> host.results.contains("AndUtilPlugin.docTurnTo OK \"0\" (kept)"));
        assertTrue(host.results.toString(), host.results.contains("AndUtilPlugin.docTurnTo OK \"0\" (kept)"));

        host.exec("AndUtilPlugin", "docTurnTo", "[\"" + url + "\"]");
        host.until(() -> host.top() instanceof EpubMainActivity && host.top().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // Reopening the same book restores the slider to position 2, the page that was last shown.
        assertEquals(2, ((SeekBar) host.top().findViewById(R.id.pageSlider)).getProgress());
    }

    @Test
    public void anOfflinePdfIsDecryptedShownPageByPageAndEncryptedAgainOnClose() throws Exception {
        String url = "https://elearning.example/files/c1/slides.pdf";
        File pdf = download(url);
        // A hand-written three-page PDF: the catalog points to a page tree whose Kids are objects
        // 3 to 5 and whose Count is 3.
        StringBuilder text = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n");
        for (int i = 3; i <= 5; i++) {
            text.append(i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\n");
        }
        Files.write(pdf.toPath(), text.append("trailer << /Root 1 0 R >>\n%%EOF\n").toString().getBytes());
        // Encrypting removes the plain file, so the reader has to decrypt it before it can show
        // anything.
        FileEncryptUtils.encryptOption(host.top(), pdf.getAbsolutePath());
        assertFalse(pdf.exists());

        // The second argument is the title for the reader screen.
        host.exec("AndUtilPlugin", "pdfTurnTo", "[\"" + url + "\",\"Slides\"]");
        host.until(() -> host.top() instanceof SimplePDFActivity);
        TextView page = (TextView) host.find("page_tv");
        assertEquals("1/3", page.getText().toString());
        assertTrue("decrypted for the reader", pdf.exists());
        // Moves the pager found inside pdf_content to index 1, the second page, so the label reads
        // 2/3.
        AppHost.find(host.find("pdf_content"), ViewPager.class, null).setCurrentItem(1);
        assertEquals("2/3", page.getText().toString());

        host.run("back");
        host.until(() -> host.results.contains("AndUtilPlugin.pdfTurnTo OK \"0\" (kept)"));
        assertTrue(host.results.toString(), host.results.contains("AndUtilPlugin.pdfTurnTo OK \"0\" (kept)"));
        // Once the reader closes, the plain file is gone again and a file named slides, the URL
        // name without its extension, is beside it.
        assertFalse("encrypted again on close", pdf.exists());
        assertTrue(new File(pdf.getParentFile(), "slides").exists());
    }

    @Test
    public void aLocalPageGetsTheWatermarkScript() throws Exception {
        // The watermark settings are JSON held in a JSON string inside Java source, so each quote
        // is escaped twice; their influence list names course-detail.
        host.exec("AndUtilPlugin", "setWaterMask", "[\"{\\\"influence\\\":[\\\"course-detail\\\"],\\\"fileBookImag\\\":"
                + "{\\\"open\\\":true,\\\"type\\\":\\\"2\\\",\\\"text\\\":\\\"Jane 1024\\\",\\\"opacityText\\\":\\\"30\\\"}}\","
                + "\"https://elearning.example\"]");
        // The path matches the influence entry, so pages on it get the watermark.
        host.exec("AndUtilPlugin", "setWaterMaskPath", "[\"course-detail\"]");
        File page = new File(host.top().getFilesDir(), "notes.html");
        Files.write(page.toPath(), "<html><body>notes</body></html>".getBytes());

        host.exec("AndUtilPlugin", "openLocalHtml", "[\"file://" + page.getAbsolutePath() + "\"]");
        // Waits for a javascript: load that carries the watermark text, which shows the script was
        // injected into the local page.
        host.until(() -> host.top() instanceof LocalWebViewActivity
                && host.loadedUrls().stream().anyMatch(u -> u.startsWith("javascript:") && u.contains("Jane 1024")));

        String script = host.loadedUrls().stream().filter(u -> u.contains("Jane 1024")).findFirst().orElse("none");
        // No placeholder name remains in the script, so both the type and the opacity were filled
        // in.
        assertTrue(script, !script.contains("EXECUEL_WATER_MASK_TYPE") && !script.contains("WATER_MASK_OPACITY"));
        assertTrue(loadedPages().toString(), loadedPages().contains("file://" + page.getAbsolutePath()));
        host.run("back");
        host.until(() -> host.results.contains("AndUtilPlugin.openLocalHtml OK \"0\" (kept)"));
        assertTrue(host.results.toString(), host.results.contains("AndUtilPlugin.openLocalHtml OK \"0\" (kept)"));
    }

    /**
     * Opens a page through the webUrl action and returns the first WebView found under the
     * screen's decor view.
     */
    private WebView openWebPage() throws Exception {
        host.exec("AndUtilPlugin", "webUrl", "[\"https://elearning.example/app/#/home\",\"Home\"]");
        host.until(() -> host.top() instanceof WebViewActivity);
        return AppHost.find(host.top().getWindow().getDecorView(), WebView.class, null);
    }

    @Test
    public void aWebPageHandsACourseLinkBackToTheAppAndSignsInOauthPages() throws Exception {
        // The Bearer__ prefix is dropped before use: the oauth page must load with &code=t0k
        // appended.
        GlobalConstants.token = "Bearer__t0k";
        WebView web = openWebPage();
        String oauth = "https://elearning.example/oauth2-center.html?state=1";
        // Returning true means the client has handled the URL itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, oauth));
        host.settle();
        assertEquals(oauth + "&code=t0k", loadedPages().get(loadedPages().size() - 1));

        // A course detail link is taken over by the app: the web screen closes and the webUrl call
        // answers with this URL.
        String course = "https://elearning.example/app/#/study/course/detail/42";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, course));
        host.until(() -> !(host.top() instanceof WebViewActivity));
        // The result shows the URL's slashes escaped as \/, as they appear in the JSON answer.
        assertTrue(host.results.toString(), host.results.contains("AndUtilPlugin.webUrl OK \""
                + course.replace("/", "\\/") + "\" (kept)"));
    }

    @Test
    public void anOauthPageOnAnotherHostGetsNoToken() throws Exception {
        GlobalConstants.token = "Bearer__t0k";
        WebView web = openWebPage();
        // The same oauth path on a different host must not get the token.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/oauth2-center.html?state=1");
        host.settle();

        // Checks every recorded URL, javascript: calls included, for the token.
        assertTrue(host.loadedUrls().toString(), host.loadedUrls().stream().noneMatch(u -> u.contains("t0k")));
    }

    @Test
    public void aChromePageGetsTheCameraOnlyForTheHostItWasOpenedOn() throws Exception {
        // The page is opened on meet.example, the host the permission check compares against.
        host.exec("AndUtilPlugin", "openChromeWebView", "[\"https://meet.example/r\",\"Room\"]");
        host.until(() -> host.top() instanceof ChromeWebViewActivity);
        WebView web = AppHost.find(host.top().getWindow().getDecorView(), WebView.class, null);
        List<String> answers = new ArrayList<>();
        // One request from the opening host and one from another host, each asking for both camera
        // and microphone.
        for (String origin : new String[]{"https://meet.example/", "https://other.example/"}) {
            shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                @Override
                public Uri getOrigin() {
                    return Uri.parse(origin);
                }

                @Override
                public String[] getResources() {
                    return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
                }

                @Override
                public void grant(String[] resources) {
                    answers.add(origin + " granted " + resources.length);
                }

                @Override
                public void deny() {
                    answers.add(origin + " denied");
                }
            });
        }

        // The opening host is granted both resources and the other host is denied.
        assertEquals("[https://meet.example/ granted 2, https://other.example/ denied]", answers.toString());
    }
}
