/*
 * Stands in for the host game. register makes one instance and installs on QuickSDK an init,
 * login, switch-account, logout, pay and exit notifier. Each notifier turns a call into a short
 * event text, such as pay failed: cp1/msg, which is printed and added to events. Tests read the
 * newest event with last() and the last user from lastUser; since setUp calls register each time,
 * events start empty in every test.
 */
package com.quicksdk.apiadapter.jiwang;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * The host game's part: registers a notifier of each kind with QuickSDK; each prints what it receives
 * and keeps it in events.
 */
public class HostNotifiers {

    public final List<String> events = new ArrayList<>();
    public UserInfo lastUser;

    public static HostNotifiers register() {
        final HostNotifiers n = new HostNotifiers();
        // The setters are chained, so each returns the QuickSDK instance.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { n.got("init success"); }
                    public void onFailed(String msg, String trace) { n.got("init failed: " + msg); }
                })
                .setLoginNotifier(n.userNotifier("login"))
                .setSwitchAccountNotifier((SwitchAccountNotifier) n.userNotifier("switch"))
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() { n.got("logout success"); }
                    public void onFailed(String msg, String trace) { n.got("logout failed: " + msg); }
                })
                .setPayNotifier(new PayNotifier() {
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extras) {
                        n.got("pay success: " + sdkOrderID + "/" + cpOrderID + "/" + extras);
                    }
                    public void onCancel(String cpOrderID) { n.got("pay cancel: " + cpOrderID); }
                    public void onFailed(String cpOrderID, String msg, String trace) {
                        n.got("pay failed: " + cpOrderID + "/" + msg);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() { n.got("exit success"); }
                    public void onFailed(String msg, String trace) { n.got("exit failed: " + msg); }
                });
        return n;
    }

    private LoginNotifier userNotifier(final String kind) {
        return new SwitchAccountNotifier() {
            public void onSuccess(UserInfo user) {
                // Kept so tests can check that the host got the same UserInfo that the adapter
                // returns later.
                lastUser = user;
                got(kind + " success: " + user.getUID() + "/" + user.getUserName());
            }
            public void onCancel() { got(kind + " cancel"); }
            public void onFailed(String msg, String trace) { got(kind + " failed: " + msg); }
        };
    }

    private void got(String event) {
        System.out.println("    notifier got: " + event);
        events.add(event);
    }

    public String last() {
        // Null before any event, so a test that finds nothing gets null rather than an exception.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }
}
