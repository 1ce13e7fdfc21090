/*
 * Calls PayPlugin.sendPayment as the page's JavaScript would, on its own thread, then lets AppHost
 * run the app and checks what the user sees: a toast, or another screen started. screens holds how
 * many screens were started by launch, so each test compares host.started with it to tell whether
 * a payment screen opened. pay() waits until a toast shows or a screen starts, then settles so
 * AppHost follows started screens and closes finished ones.
 */
package com.zxy.paylib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alritec.shenergy.wxapi.WXPayEntryActivity;
import com.zxy.studentapp.AppHost;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.business.share.WechatSDKLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public class PayPluginTest {

    /**
     * A freshly launched app per test method, consent given, its trace discarded.
     */
    private final AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream())).launch(true);
    private final int screens = host.started.size();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(WechatSDKLogic.class, "instance", null); // no share or sign-in pending
    }

    /** What the page's window.PayPlugin.sendPayment does: called on the web view's JavaScript bridge thread. */
    private void pay(String payInfo, String payType) throws Exception {
        // The shadow web view hands back the object MainActivity registered under the JavaScript
        // interface name PayPlugin.
        PayPlugin plugin = (PayPlugin) shadowOf((WebView) host.appView().getEngine().getView())
                .getJavascriptInterface("PayPlugin");
        assertNotNull("MainActivity adds PayPlugin to its web view", plugin);
        // Joined before waiting, so the call itself has returned before the main looper is idled.
        Thread bridge = new Thread(() -> plugin.sendPayment(payInfo, payType), "JavaBridge");
        bridge.start();
        bridge.join();
        // Up to 50 rounds of 100 ms, ending early on the first toast or once host.started grows
        // past its size at launch.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == 0 && host.started.size() == screens; i++) {
            host.waitFor(100);
        }
        host.settle();
    }

    @Test
    public void anAlipayPaymentTheUserCancelsShowsAlipaysMemo() throws Exception {
        pay("app_id=2021&biz_content={\"out_trade_no\":\"o1\"}&sign=abc", "alipay");

        // The cancel result surfaces only as this toast; no screen replaces MainActivity.
        assertEquals("Payment cancelled by user", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
    }

    @Test
    public void aWeChatPaymentGoesToWeChatAndComesBackUnpaid() throws Exception {
        pay("{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"packages\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}", "weixin");

        // One screen started; its entry is the class name plus AppHost's printed extras, so the
        // error-code extra is matched as text.
        assertEquals(host.started.toString(), screens + 1, host.started.size());
        String answer = host.started.get(screens);
        assertTrue(answer, answer.startsWith(WXPayEntryActivity.class.getName()) && answer.contains("wxapi_err_code=-2"));
        // WXPayEntryActivity has finished and AppHost's follow() popped it, leaving MainActivity
        // on top with no toast.
        assertTrue("back on the page: " + host.top(), host.top() instanceof MainActivity);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aWeChatOrderThatIsNotJsonIsRefusedWithATip() throws Exception {
        // A query-string order is not JSON, so the weixin path must refuse it with order_error and
        // start nothing.
        pay("app_id=2021&sign=abc", "weixin");

        assertEquals(host.top().getString(com.example.paylib.R.string.order_error), ShadowToast.getTextOfLatestToast());
        assertEquals(host.started.toString(), screens, host.started.size());
    }
}
