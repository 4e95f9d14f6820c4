/*
 * Drives a channel adapter end to end under Robolectric the way a host game would. It loads the
 * factory by class name, feeds it the application and activity lifecycle, and then runs init,
 * login, role submission, an extend call, two payments, logout and exit, in that order. Each step
 * that posts work is followed by idle(), so main-looper callbacks have run before the result is
 * read back from HostNotifiers or a channel singleton and printed through say(). The one Activity
 * that Robolectric builds is passed to every adapter call.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.plugin.BzUser;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.jiwang.ExtendAdapter;
import com.quicksdk.apiadapter.jiwang.HostNotifiers;
import com.quicksdk.apiadapter.jiwang.PayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host game's part: loads the channel adapter by name and runs each of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class ChannelHostExample {

    /**
     * Runs every task queued on the main looper, so any callback the adapter posted has run before
     * the next value is read and printed.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every printed line has the shape "channel: <what was given> -> <what came back>", so the
     * output reads as a list of request and result pairs.
     */
    private static void say(String gave, Object got) {
        System.out.println("channel: " + gave + " -> " + got);
    }

    @Test
    public void run() throws Exception {
        // The factory is found by name at run time, so the host compiles against IAdapterFactory
        // alone. A wrong name fails here with ClassNotFoundException before any other step runs.
        IAdapterFactory factory = (IAdapterFactory) Class.forName("com.quicksdk.apiadapter.jiwang.AdapterFactory")
                .getDeclaredConstructor().newInstance();
        // Application init runs before the activity is built and before any other adapter call.
        factory.adtActivity().onApplicationInit(RuntimeEnvironment.getApplication());
        say("application class from the manifest", RuntimeEnvironment.getApplication().getClass().getSimpleName());
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        factory.adtActivity().onCreate(activity);
        factory.adtActivity().onStart(activity);
        factory.adtActivity().onResume(activity);
        say("lifecycle onCreate, onStart, onResume", "channel's last: " + BzSDK.getInstance().getLastLifecycle());
        // The notifiers are registered before init, so init's outcome and every later one can be
        // read back through last().
        HostNotifiers notifiers = HostNotifiers.register();

        factory.adtSdk().init(activity);
        idle();
        say("init with app_id/app_key from quicksdk_config.properties", notifiers.last());

        factory.adtUser().login(activity);
        idle();
        say("login", notifiers.last());

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("S1");
        role.setGameRoleID("r1");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("12");
        role.setGameBalance("100");
        role.setVipLevel("3");
        // Submits the same role three times, first as a creation and then twice as an ordinary
        // update, and prints the data type the channel recorded each time.
        for (boolean create : new boolean[] {true, false, false}) {
            factory.adtUser().setGameRoleInfo(activity, role, create);
            idle();
            say("role info, create=" + create, "submitted type " + BzUser.getInstance().getLastExtraData().getDataType());
        }

        // The callback prints whatever the adapter hands back for 105. The following lines read
        // the real name and age that the adapter's user info holds right after that call.
        factory.adtExtend().callFunctionWithParamsCallBack(activity, 105, result -> say("extend 105 callback", result));
        say("extend 105", "callPlugin " + Extend.getInstance().getLastPluginType() + " realName="
                + factory.adtUser().getUserInfo(activity).getRealName()
                + " age=" + factory.adtUser().getUserInfo(activity).getAge());
        say("isFunctionSupported 105 / 106", factory.adtExtend().isFunctionSupported(105) + " / "
                + factory.adtExtend().isFunctionSupported(106));
        ((ExtendAdapter) factory.adtExtend()).setAdultChannel(true);
        ((ExtendAdapter) factory.adtExtend()).setAgeChannel(18);

        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1001");
        order.setGoodsID("gem60");
        order.setGoodsName("Gem");
        order.setCount(60);
        order.setAmount(6);
        order.setExtrasParams("extra");
        // The third argument is a prefix, the separator @@@ and a JSON body holding orderID and
        // extension.
        factory.adtPay().pay(activity, "sdk-77", "ok@@@{\"data\":{\"orderID\":\"ch-5\",\"extension\":\"ext\"}}", order, role);
        idle();
        say("pay cp-1001 (the channel answers unpaid)", notifiers.last());
        // Pays with an empty string and a null order. No idle() follows, so the printed result is
        // whatever the notifier holds right after the call returns.
        factory.adtPay().pay(activity, "sdk-78", "", null, role);
        say("pay with no order", notifiers.last());
        PayAdapter pay = (PayAdapter) factory.adtPay();
        say("getGoodsDes / getCallbackURL / getOrderId", pay.getGoodsDes() + " / " + pay.getCallbackURL() + " / " + pay.getOrderId());

        factory.adtUser().logout(activity);
        say("logout", notifiers.last() + ", user " + factory.adtUser().getUserInfo(activity));

        say("versions / isShowExitDialog", factory.adtSdk().getChannelSdkVersion() + "." + factory.adtSdk().getSdkSubVersion()
                + " / " + factory.adtSdk().isShowExitDialog());
        // exit shows an AlertDialog. The example clicks its neutral button and idles so the choice
        // reaches the notifiers before the activity is paused, stopped and destroyed.
        factory.adtSdk().exit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        say("exit, pressing 一会再玩", notifiers.last());
        factory.adtActivity().onPause(activity);
        factory.adtActivity().onStop(activity);
        factory.adtActivity().onDestroy(activity);
    }
}
