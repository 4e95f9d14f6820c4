/*
 * register() installs a fresh instance as the route manager's only callback, so callers register
 * again to start with an empty results list. intent() builds the launch extras, installWeChat sets
 * up the package manager, and await() pumps the main looper until the first result appears.
 */
package com.bramelio.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bramelio.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity;
import com.bramelio.plugin.manager.route.MerchantRouteManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's part: its result callback, which prints and keeps each result, and the intent that
 * starts the notify screen.
 */
public class Merchant implements MerchantRouteManager.MerchantCallback {

    /**
     * Filled on whichever thread routes the result and read by await on the test thread. Adds are
     * serialised by the synchronized onPayResult.
     */
    public final List<String> results = new ArrayList<>();

    public static Merchant register() {
        Merchant merchant = new Merchant();
        MerchantRouteManager.getInstance().setMerchantCallback(merchant);
        return merchant;
    }

    public static Intent intent(String tn, String mhtOrderNo) {
        // Only tn and mhtOrderNo vary. appId is always "app1" and respOutputType is always "0".
        return new Intent(RuntimeEnvironment.getApplication(), WeChatNotifyActivity.class)
                .putExtra("appId", "app1")
                .putExtra("mhtOrderNo", mhtOrderNo)
                .putExtra("tn", tn)
                .putExtra("respOutputType", "0");
    }

    /** Whether a WeChat app answers weixin links on this device. */
    public static void installWeChat(boolean installed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, startActivity resolves against the shadow package manager, so
        // an intent that nothing handles fails instead of just being recorded.
        shadowOf(app).checkActivities(true);
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The component is removed first, so each call starts with no handler and installing twice
        // does not add a second filter.
        shadowOf(app.getPackageManager()).removeActivity(wx);
        if (installed) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("weixin");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(wx);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(wx, filter);
        }
    }

    @Override
    public synchronized void onPayResult(String status, String code, String msg) {
        // Parts are joined with single spaces and nulls are skipped. ("fail", "PE007", msg) gives
        // "fail PE007 " followed by msg, and ("success", null, null) gives "success".
        String result = status + (code == null ? "" : " " + code) + (msg == null ? "" : " " + msg);
        System.out.println("    merchant got: " + result);
        results.add(result);
    }

    @Override
    public void onThrowable(Throwable t) {
        System.out.println("    merchant got throwable: " + t);
    }

    /** Runs the main looper until a result came, for at most the given milliseconds. */
    public String await(long millis) throws InterruptedException {
        // Sleeps before idling so the query thread has time to post. With 5000 it makes at most
        // 500 passes; with 0 it returns at once without idling.
        for (long waited = 0; waited < millis && results.isEmpty(); waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns only the first result; later ones stay in results so tests can check the count.
        return results.isEmpty() ? null : results.get(0);
    }
}
