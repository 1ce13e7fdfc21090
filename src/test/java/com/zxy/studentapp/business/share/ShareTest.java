package com.zxy.studentapp.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.alritec.commonlib.view.share.Constants;
import com.alritec.shenergy.wxapi.WXEntryActivity;
import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class ShareTest {

    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);

    /** Opens the share sheet over the shell, as the document readers do. */
    private void openSheet(JSONObject collect) throws Exception {
        JSONObject wechat = new JSONObject().put("title", "Lesson 1").put("description", "Intro")
                .put("url", "https://elearning.example/app/share/1");
        Constants.packageShareInfo(wechat, null, null, collect, null);
        new SharePopupWindow(host.top(), host.top().getWindow().getDecorView(), false);
        host.settle();
    }

    private void until(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.waitFor(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private int collectIcon() {
        return shadowOf(((ImageView) host.find("icon_collect")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void collectThenUncollectAgainstTheServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"id\":\"42\"}"));
        server.enqueue(new MockResponse());
        server.start();
        openSheet(new JSONObject().put("collectUrl", server.url("/collect").toString())
                .put("businessId", "b9").put("businessType", "1").put("collectName", "Lesson 1"));
        assertEquals(R.drawable.icon_collect, collectIcon());

        host.run("tap icon_collect");
        RecordedRequest collect = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", collect.getMethod());
        assertTrue(collect.getBody().readUtf8().contains("businessId=b9"));
        until(() -> collectIcon() == R.drawable.icon_is_collected);

        host.run("tap icon_collect");
        RecordedRequest uncollect = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("DELETE", uncollect.getMethod());
        assertEquals("/collect/42", uncollect.getPath());
        until(() -> collectIcon() == R.drawable.icon_collect);
        assertEquals(host.top().getString(R.string.cancel_collect_suc), ShadowToast.getTextOfLatestToast());
        server.shutdown();
    }

    @Test
    public void weChatShareAndLoginComeBackDeclinedThroughTheEntryActivity() throws Exception {
        openSheet(null);
        host.run("tap icon_wechat");
        until(() -> host.started.size() > 2);

        assertTrue(host.started.get(2), host.started.get(2).startsWith(WXEntryActivity.class.getName()));
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.top().getString(R.string.share_wechat_failed) + ",\"用户点击取消并返回\"",
                ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof MainActivity);

        List<String> answers = new ArrayList<>();
        CallbackContext page = new CallbackContext("login", host.appView()) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
            }
        };
        WechatSDKLogic.getInstance(host.top()).execute("sendAuthRequest",
                new CordovaArgs(new JSONArray("[\"snsapi_userinfo\",\"s1\"]")), page);
        host.settle();

        assertTrue(host.started.get(3), host.started.get(3).startsWith(WXEntryActivity.class.getName()));
        assertEquals("[Error \"授权失败\"]", answers.toString());
        assertTrue(host.top() instanceof MainActivity);
    }
}
