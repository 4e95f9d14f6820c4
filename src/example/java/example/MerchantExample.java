/*
 * Shows the merchant side of the notify screen in three runs against a local PayGatewayServer,
 * whose URL is placed in the system property the model reads. The runs are an https tn loaded into
 * the WebView, a weixin tn handed to an installed app and then returned from, and a weixin tn with
 * no app to take it. Merchant.register() replaces the callback before the last run, so its result
 * is not mixed with the earlier one.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bramelio.gateway.PayGatewayServer;
import com.bramelio.plugin.Merchant;
import com.bramelio.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;
import com.bramelio.plugin.inner_plugin.wechatwp.model.WechatNotifyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The merchant's part: registers its result callback, points the gateway setting, launches the screen. */
@RunWith(RobolectricTestRunner.class)
public class MerchantExample {

    @Test
    public void run() throws Exception {
        Merchant merchant = Merchant.register();
        PayGatewayServer gateway = new PayGatewayServer();
        // The model reads this property on every query, so it must hold the gateway's URL before
        // the first return from the app.
        System.setProperty(WechatNotifyModel.GATEWAY_URL, gateway.getUrl());

        String web = "https://pay.example.test/h5?order=m1";
        WeChatNotifyActivity page = Robolectric.buildActivity(WeChatNotifyActivity.class, Merchant.intent(web, "m1")).setup().get();
        WebView view = (WebView) shadowOf(page).getContentView();
        System.out.println("pay: tn " + web + " -> WebView loaded " + shadowOf(view).getLastLoadedUrl()
                + " with Referer " + shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));

        Merchant.installWeChat(true);
        String wx = "weixin://wap/pay?prepayid=m2";
        ActivityController<WeChatNotifyActivity> screen =
                Robolectric.buildActivity(WeChatNotifyActivity.class, Merchant.intent(wx, "m2")).setup();
        System.out.println("pay: tn " + wx + " -> started " + shadowOf(screen.get()).getNextStartedActivity().getDataString());
        // Pausing through to a second resume stands for leaving for the app and coming back. await
        // then idles the main looper for up to 5000 ms until the query's result arrives.
        screen.pause().stop().restart().start().resume();
        System.out.println("pay: back from WeChat, order m2 (unpaid at the gateway) -> " + merchant.await(5000));

        merchant = Merchant.register();
        Merchant.installWeChat(false);
        screen = Robolectric.buildActivity(WeChatNotifyActivity.class, Merchant.intent(wx, "m3")).setup();
        // await(0) never enters its loop, so it returns only a result the screen already delivered
        // during setup.
        System.out.println("pay: tn " + wx + " with WeChat not installed -> " + merchant.await(0));
        screen.pause().stop();
        gateway.stop();
    }
}
