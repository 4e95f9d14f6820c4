/*
 * Drives the jiwang channel adapter through IAdapterFactory against the Bz* channel stubs, and
 * checks what reaches the host through HostNotifiers. setUp runs application init, builds an
 * activity, registers fresh notifiers, makes BzPay answer unpaid, inits the SDK and drains the
 * main looper, so every test starts with init success as the last event. Tests often play the
 * channel's side by calling the listener from BzSDK.getInstance().getSDKListener() directly. They
 * then idle the main looper so anything posted there has run before the assertions.
 */
package com.quicksdk.apiadapter.jiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.UserExtraData;
import com.bzsuper.sdk.plugin.BzPay;
import com.bzsuper.sdk.plugin.BzUser;
import com.bzsuper.sdk.verify.UToken;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    private IAdapterFactory factory;
    private Activity activity;
    private HostNotifiers notifiers;

    @Before
    public void setUp() throws Exception {
        // The factory is created by class name and used only through IAdapterFactory.
        factory = (IAdapterFactory) Class.forName("com.quicksdk.apiadapter.jiwang.AdapterFactory")
                .getDeclaredConstructor().newInstance();
        factory.adtActivity().onApplicationInit(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        notifiers = HostNotifiers.register();
        // BzPay is a shared singleton and one test switches it to answer paid, so every test
        // resets it here.
        BzPay.getInstance().setAnswerPaid(false);
        factory.adtSdk().init(activity);
        idle();
    }

    @After
    public void tearDown() {
        factory.adtActivity().onDestroy(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login() {
        factory.adtUser().login(activity);
        idle();
    }

    /**
     * Balance and server id are strings on purpose: numeric ones such as 100 and 7 are parsed into
     * UserExtraData, others such as lots and s7 become 0. The level 12 also reaches
     * PayParams.roleLevel.
     */
    private static GameRoleInfo role(String balance, String serverId) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(serverId);
        role.setServerName("S1");
        role.setGameRoleID("r1");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("12");
        role.setGameBalance(balance);
        role.setVipLevel("3");
        return role;
    }

    /**
     * Amount 6.5 reaches PayParams as price 6. A count above 1 is put in front of the goods name
     * in the description: 3Gem for 3, but Gem for 1.
     */
    private static OrderInfo order(int count) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp1");
        order.setGoodsID("g1");
        order.setGoodsName("Gem");
        order.setCount(count);
        order.setAmount(6.5);
        order.setExtrasParams("x");
        return order;
    }

    @Test
    public void applicationInitSetsTagAndResolvesResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
        assertEquals("channel.jiwang", ActivityAdapter.logTag);
        // getResId gives a real id for a name that exists and 0 for one that does not.
        assertNotEquals(0, ActivityAdapter.getResId("app_name", "string"));
        assertEquals(0, ActivityAdapter.getResId("no_such_name", "string"));
    }

    @Test
    public void lifecycleIsForwardedToChannel() {
        factory.adtActivity().onCreate(activity);
        assertEquals("onCreate", BzSDK.getInstance().getLastLifecycle());
        factory.adtActivity().onResume(activity);
        assertEquals("onResume", BzSDK.getInstance().getLastLifecycle());
        factory.adtActivity().onActivityResult(activity, 1, 2, null);
        assertEquals("onActivityResult", BzSDK.getInstance().getLastLifecycle());
        factory.adtActivity().onStop(activity);
        assertEquals("onStop", BzSDK.getInstance().getLastLifecycle());
    }

    @Test
    public void initReportsSuccessAndCodeTwoFailure() {
        assertEquals("init success", notifiers.last());
        // Code 2 from the channel is an init failure; the host gets the adapter's fixed text, not
        // the channel's bad key.
        BzSDK.getInstance().getSDKListener().onResult(2, "bad key");
        idle();
        assertEquals("init failed: 初始化失败", notifiers.last());
    }

    @Test
    public void loginPassesGuestToHostAndFailedTokenFails() {
        login();
        assertTrue(notifiers.last().startsWith("login success: "));
        UserInfo user = factory.adtUser().getUserInfo(activity);
        // The host receives the very UserInfo object that getUserInfo returns later.
        assertSame(user, notifiers.lastUser);
        assertTrue(user.getToken().length() > 0);

        // A UToken whose first argument is false is reported at once, with no idle, as a login
        // failure with a fixed text.
        BzSDK.getInstance().getSDKListener().onAuthResult(new UToken(false, null, null, null));
        assertEquals("login failed: 获取Token失败", notifiers.last());
    }

    @Test
    public void logoutClearsUserAndChannelLogoutNotifies() {
        login();
        // A logout the game asks for and a logout the channel starts both clear the stored user
        // and report logout success.
        factory.adtUser().logout(activity);
        assertNull(factory.adtUser().getUserInfo(activity));
        assertEquals("logout success", notifiers.last());

        login();
        BzSDK.getInstance().getSDKListener().onLogout();
        assertNull(factory.adtUser().getUserInfo(activity));
        assertEquals("logout success", notifiers.last());
    }

    @Test
    public void switchAccountResultsReachSwitchNotifier() {
        UserAdapter.getInstance().switchAccountSuccessed(activity, "u2", "two", "t2");
        assertEquals("switch success: u2/two", notifiers.last());
        // An empty token turns a switch success into a switch failure. A null message in
        // switchAccountFailed reaches the host as an empty string, not as null.
        UserAdapter.getInstance().switchAccountSuccessed(activity, "u3", "three", "");
        assertTrue(notifiers.last().startsWith("switch failed"));
        UserAdapter.getInstance().switchAccountFailed(null);
        assertEquals("switch failed: ", notifiers.last());
        UserAdapter.getInstance().switchAccountCanceled();
        assertEquals("switch cancel", notifiers.last());
    }

    @Test
    public void roleInfoTypesAndNumericFields() {
        // With firstEnter set and a created role, the data type is 2. A later update of the same
        // role gives 3, and an empty GameRoleInfo gives 4 with a level-up time filled in.
        UserAdapter.getInstance().firstEnter = true;
        factory.adtUser().setGameRoleInfo(activity, role("100", "7"), true);
        idle();
        UserExtraData data = BzUser.getInstance().getLastExtraData();
        assertEquals(2, data.getDataType());
        // These bounds mean the create time counts seconds; a value in milliseconds would be far
        // larger.
        assertTrue(data.getRoleCreateTime() > 1_000_000_000L && data.getRoleCreateTime() < 10_000_000_000L);
        assertEquals(100, data.getMoneyNum());
        assertEquals(7, data.getServerID());

        factory.adtUser().setGameRoleInfo(activity, role("lots", "s7"), false);
        idle();
        data = BzUser.getInstance().getLastExtraData();
        assertEquals(3, data.getDataType());
        assertEquals(0, data.getMoneyNum());
        assertEquals(0, data.getServerID());
        assertEquals("r1", data.getRoleID());

        factory.adtUser().setGameRoleInfo(activity, new GameRoleInfo(), false);
        idle();
        assertEquals(4, BzUser.getInstance().getLastExtraData().getDataType());
        assertTrue(BzUser.getInstance().getLastExtraData().getRoleLevelUpTime() > 0);
    }

    @Test
    public void payBuildsParamsFromOrderAndCustomInfo() {
        // The custom info is split at @@@, and the part after it is read as JSON whose
        // data.orderID and data.extension fill PayParams. Because BzPay answers unpaid, the host
        // sees pay failed with the adapter's text, and the SDK order id sdk9 becomes PayAdapter's
        // order id.
        factory.adtPay().pay(activity, "sdk9", "pre@@@{\"data\":{\"orderID\":\"ch1\",\"extension\":\"ext\"}}",
                order(3), role("1", "1"));
        idle();
        PayParams params = BzPay.getInstance().getLastParams();
        assertEquals("ch1", params.getOrderID());
        assertEquals("ext", params.getExtension());
        assertEquals(6, params.getPrice());
        assertEquals(12, params.getRoleLevel());
        assertEquals("pay failed: cp1/支付失败", notifiers.last());
        assertEquals("3Gem", PayAdapter.getInstance().getGoodsDes());
        assertEquals("sdk9", PayAdapter.getInstance().getOrderId());
        assertTrue(PayAdapter.getInstance().getCallbackURL().endsWith("/1001/security"));

        BzPay.getInstance().setAnswerPaid(true);
        // Without @@@ the channel order id is empty, and an empty SDK order id lets PayAdapter
        // fall back to the CP order id cp1. The paid answer gives pay success with an empty SDK
        // order id and the extras x.
        factory.adtPay().pay(activity, "", "no separator", order(1), role("1", "1"));
        idle();
        assertEquals("", BzPay.getInstance().getLastParams().getOrderID());
        assertEquals("pay success: /cp1/x", notifiers.last());
        assertEquals("Gem", PayAdapter.getInstance().getGoodsDes());
        assertEquals("cp1", PayAdapter.getInstance().getOrderId());
    }

    @Test
    public void payResultCodesAndMissingOrder() {
        factory.adtPay().pay(activity, "sdk9", "", order(1), role("1", "1"));
        idle();
        // Result 33 is a cancel and 34 is any other failure, which is reported with a fixed
        // unknown-error text.
        BzSDK.getInstance().getSDKListener().onResult(33, "");
        idle();
        assertEquals("pay cancel: cp1", notifiers.last());
        BzSDK.getInstance().getSDKListener().onResult(34, "");
        idle();
        assertEquals("pay failed: cp1/未知错误", notifiers.last());
        // A null order fails with a fixed no-order text before any idle, so the failure is
        // reported at once.
        factory.adtPay().pay(activity, "sdk9", "", null, role("1", "1"));
        assertTrue(notifiers.last().endsWith("/没有订单信息"));
    }

    @Test
    public void exitDialogButtons() {
        assertTrue(factory.adtSdk().isShowExitDialog());
        assertEquals("1.1.0", factory.adtSdk().getChannelSdkVersion());
        assertEquals("5", factory.adtSdk().getSdkSubVersion());
        factory.adtSdk().exit(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button reports nothing to the host, so the last event stays init success;
        // the neutral button reports exit success.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("init success", notifiers.last());
        factory.adtSdk().exit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("exit success", notifiers.last());
    }

    @Test
    public void extendFunction105SubmitsRealNameToPlugin() throws Exception {
        login();
        final JSONObject[] answered = new JSONObject[1];
        // Function 105 answers through the callback at once with the user's uid, sets the user's
        // real name to 1 and age to 18, and passes the user to plugin 10086.
        factory.adtExtend().callFunctionWithParamsCallBack(activity, 105, result -> answered[0] = (JSONObject) result);
        UserInfo user = factory.adtUser().getUserInfo(activity);
        assertEquals(user.getUID(), answered[0].getString("uid"));
        assertEquals("1", user.getRealName());
        assertEquals("18", user.getAge());
        assertEquals(10086, Extend.getInstance().getLastPluginType());
        assertSame(user, Extend.getInstance().getLastPluginArgs()[0]);
        assertTrue(factory.adtExtend().isFunctionSupported(105));
        assertTrue(!factory.adtExtend().isFunctionSupported(106));
    }
}
