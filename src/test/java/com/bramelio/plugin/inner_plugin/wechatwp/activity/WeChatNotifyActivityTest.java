/*
 * Drives WeChatNotifyActivity through Robolectric against a local PayGatewayServer. It checks how
 * a tn is opened, how the order is queried after returning from the app, and what the merchant
 * receives. Each test gets a new gateway, a fresh URL in the system property and a newly
 * registered Merchant. Results are read through Merchant.await, which idles the main looper while
 * the query thread works. Coming back from the app is modelled as pause, stop, restart, start and
 * resume on the same controller.
 */
package com.bramelio.plugin.inner_plugin.wechatwp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramelio.gateway.PayGatewayServer;
import com.bramelio.plugin.Merchant;
import com.bramelio.plugin.inner_plugin.wechatwp.model.WechatNotifyModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WeChatNotifyActivityTest {

    private static final String WX_TN = "weixin://wap/pay?prepayid=wx1";

    private PayGatewayServer gateway;
    private Merchant merchant;

    @Before
    public void setUp() throws Exception {
        gateway = new PayGatewayServer();
        // The property is set anew for each test, so a test that points it elsewhere does not
        // change the next test's starting value.
        System.setProperty(WechatNotifyModel.GATEWAY_URL, gateway.getUrl());
        merchant = Merchant.register();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * setup() runs create, start and resume, so the screen has already acted on its tn when this
     * returns.
     */
    private static ActivityController<WeChatNotifyActivity> launch(String tn, String order) {
        return Robolectric.buildActivity(WeChatNotifyActivity.class, Merchant.intent(tn, order)).setup();
    }

    private static WebView webView(WeChatNotifyActivity activity) {
        return (WebView) shadowOf(activity).getContentView();
    }

    /** Leaves for WeChat and comes back, as the second resume. */
    private static void returnFromWeChat(ActivityController<WeChatNotifyActivity> controller) {
        controller.pause().stop().restart().start().resume();
    }

    /**
     * Installs the app handler, launches with the weixin tn, returns once and waits up to 5000 ms
     * for the query's result.
     */
    private String payAndReturn(String order) throws Exception {
        Merchant.installWeChat(true);
        returnFromWeChat(launch(WX_TN, order));
        return merchant.await(5000);
    }

    @Test
    public void webTnLoadsWithRefererAndLoading() {
        WeChatNotifyActivity activity = launch("https://pay.example.test/h5?o=1", "o1").get();
        assertEquals("https://pay.example.test/h5?o=1", shadowOf(webView(activity)).getLastLoadedUrl());
        // The expected Referer is a fixed value, not the tn's own host, and it must be sent on the
        // first load and on every redirected load.
        assertEquals("https://pay.vendor.example",
                shadowOf(webView(activity)).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(View.VISIBLE, webView(activity).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // A true return means the screen loads the next URL itself, which is why the Referer check
        // is repeated after it.
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "https://pay.example.test/next"));
        assertEquals("https://pay.example.test/next", shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("https://pay.vendor.example",
                shadowOf(webView(activity)).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void weixinTnOpensWeChatAndWatchesForIt() throws Exception {
        Merchant.installWeChat(true);
        ActivityController<WeChatNotifyActivity> controller = launch(WX_TN, "o2");
        WeChatNotifyActivity activity = controller.get();
        // A weixin tn goes out as a started intent with the tn as its data instead of being
        // loaded, so the WebView stays hidden and has loaded nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WX_TN, started.getDataString());
        assertEquals(View.GONE, webView(activity).getVisibility());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Making the app's launcher the top task is what the screen waits for. The loop idles up
        // to 200 × 10 ms = 2 s until the loading dialog closes.
        ActivityManager.RunningTaskInfo wx = new ActivityManager.RunningTaskInfo();
        wx.topActivity = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(wx));
        for (int i = 0; i < 200 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());
        // Seeing the app in front only closes the dialog. No result reaches the merchant until the
        // screen is resumed again.
        assertTrue(merchant.results.isEmpty());
        controller.pause().stop();
    }

    @Test
    public void weixinTnWithoutWeChatFailsPE007() throws Exception {
        Merchant.installWeChat(false);
        ActivityController<WeChatNotifyActivity> controller = launch(WX_TN, "o3");
        // The failure arrives during setup itself, so await(0) reads it without idling, and the
        // screen is already finishing.
        assertEquals("fail PE007 微信 未安装", merchant.await(0));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop();
    }

    @Test
    public void returnFromWeChatQueriesUnpaidOrderAsUnknown() throws Exception {
        // Without setTradeStatus for this order, the expected result is unknown with the screen's
        // message, delivered exactly once.
        assertEquals("unknown 查询失败", payAndReturn("o4"));
        assertEquals(1, merchant.results.size());
    }

    @Test
    public void tradeStatusesAndGatewayErrors() throws Exception {
        // Each status is set for its order before paying, and a new Merchant is registered between
        // payments so that await reads only the latest result. A001 is expected to give success,
        // and A003 and A004 cancel.
        gateway.setTradeStatus("paid", "A001");
        assertEquals("success", payAndReturn("paid"));
        merchant = Merchant.register();
        gateway.setTradeStatus("revoked", "A003");
        assertEquals("cancel", payAndReturn("revoked"));
        merchant = Merchant.register();
        gateway.setTradeStatus("closed", "A004");
        assertEquals("cancel", payAndReturn("closed"));
        merchant = Merchant.register();
        // An empty order number makes the gateway answer with a non-"0000" code, which is expected
        // to reach the merchant as fail PE003.
        assertEquals("fail PE003 参数缺失", payAndReturn(""));

        merchant = Merchant.register();
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening there.
        // The connection is refused and becomes PE002, and the expected message differs from the
        // enum's own text.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(WechatNotifyModel.GATEWAY_URL, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        assertEquals("fail PE002 微信交易查询超时", payAndReturn("o5"));
    }

    @Test
    public void onlyResumeAfterWeChatQueriesAndBackIsIgnored() throws Exception {
        // An https tn never left for the app, so coming back does not query and await(300) sees
        // nothing. Back and the home key are swallowed and the screen stays open.
        ActivityController<WeChatNotifyActivity> controller = launch("https://pay.example.test/h5", "o6");
        returnFromWeChat(controller);
        assertNull(merchant.await(300));

        controller.get().onBackPressed();
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void pageNotLoadedInTenSecondsFailsPE002() throws Exception {
        // Two screens run page timers at once: slow only starts, while fast starts two loads and
        // finishes only the first. The test expects a single PE002 within 12 s with both screens
        // finishing, and a further 300 ms wait confirms that no second result follows.
        WeChatNotifyActivity slow = launch("https://pay.example.test/slow", "o7").get();
        WeChatNotifyActivity fast = launch("https://pay.example.test/fast", "o8").get();
        WebViewClient slowClient = shadowOf(webView(slow)).getWebViewClient();
        WebViewClient fastClient = shadowOf(webView(fast)).getWebViewClient();
        slowClient.onPageStarted(webView(slow), "https://pay.example.test/slow", null);
        fastClient.onPageStarted(webView(fast), "https://pay.example.test/fast", null);
        fastClient.onPageStarted(webView(fast), "https://pay.example.test/fast2", null);
        fastClient.onPageFinished(webView(fast), "https://pay.example.test/fast");

        assertEquals("fail PE002 交易超时", merchant.await(12000));
        merchant.await(300);
        assertEquals(1, merchant.results.size());
        assertTrue(slow.isFinishing());
        assertTrue(fast.isFinishing());
    }

    @Test
    public void missingTnShowsNoPageAndDoesNotCrash() throws Exception {
        // A null tn extra hides the WebView and sends nothing to the merchant within 100 ms.
        WeChatNotifyActivity activity = launch(null, "o9").get();
        assertEquals(View.GONE, webView(activity).getVisibility());
        assertNull(merchant.await(100));
    }

    @Test
    public void pageTimerEndsWithTheScreen() throws Exception {
        Merchant.installWeChat(true);
        ActivityController<WeChatNotifyActivity> controller = launch("https://pay.example.test/h5", "o10");
        WebView view = webView(controller.get());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Starting a page and then redirecting to a weixin link arms the page timer and leaves for
        // the app. The unknown result then comes from the query after returning.
        client.onPageStarted(view, "https://pay.example.test/h5", null);
        client.shouldOverrideUrlLoading(view, WX_TN);
        returnFromWeChat(controller);
        assertEquals("unknown 查询失败", merchant.await(5000));
        controller.destroy();
        // 10500 ms is just past the ten-second page limit, and idling afterwards runs anything the
        // timer posted. The count staying at one shows that destroy ended the timer.
        Thread.sleep(10500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, merchant.results.size());
    }
}
