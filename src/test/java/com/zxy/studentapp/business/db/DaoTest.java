package com.zxy.studentapp.business.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;
import com.zxy.studentapp.business.db.dao.EpubHistoryDao;
import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;
import com.zxy.studentapp.business.db.dao.UserLoginDao;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LitePal.initialize(context);
    }

    @Test
    public void waterMaskCacheKeepsTheLatestSettings() {
        assertNull(new WaterMaskCacheDao().get());
        new WaterMaskCacheDao().save("{\"a\":1}", "https://one");
        new WaterMaskCacheDao().save("{\"a\":2}", "https://two");

        WaterMaskCacheBean bean = new WaterMaskCacheDao().get();
        assertEquals("{\"a\":2}", bean.getValue());
        assertEquals("https://two", bean.getHosturl());
    }

    @Test
    public void epubHistoryRemembersThePagePerBook() {
        EpubHistoryDao dao = new EpubHistoryDao();
        assertEquals(0, dao.getIndex("/books/a.epub"));
        dao.save("/books/a.epub", 12);
        dao.save("/books/b.epub", 3);
        dao.save("/books/a.epub", 14);

        assertEquals(14, new EpubHistoryDao().getIndex("/books/a.epub"));
        assertEquals(3, new EpubHistoryDao().getIndex("/books/b.epub"));
    }

    @Test
    public void aUserIsFirstTimeUntilMarkedOtherwise() {
        UserLoginDao dao = new UserLoginDao();
        assertTrue(dao.isFirst("u1"));
        dao.set("u1");
        assertTrue(dao.isFirst("u1"));
        dao.notFist("u1");

        assertFalse(new UserLoginDao().isFirst("u1"));
        assertTrue(new UserLoginDao().isFirst("u2"));
    }

    @Test
    public void downloadedFilesAreReportedOnceTheDownloadDirExists() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        GlobalConstants.backendUrl = server.url("").toString().replaceAll("/$", "");
        File downloads = new File(PhoneUtils.getDownloadPath(context));
        deleteAll(downloads);

        // before any download nothing is sent, and the report is still owed
        FileEncryptUtils.uploadDownloadInfo(context, new UploadDownloadInfoDao(context));
        new File(downloads, "c9").mkdirs();
        new File(downloads, "c9/v.mp4").createNewFile();
        server.enqueue(new MockResponse());
        FileEncryptUtils.uploadDownloadInfo(context, new UploadDownloadInfoDao(context));

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals(GlobalConstants.DOWNLOAD_LOG, request.getPath());
        JSONArray files = new JSONObject(request.getBody().readUtf8()).getJSONArray("files");
        assertEquals(1, files.length());
        assertEquals("c9/v.mp4", files.getString(0));
        // once per install
        FileEncryptUtils.uploadDownloadInfo(context, new UploadDownloadInfoDao(context));
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        server.shutdown();
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
