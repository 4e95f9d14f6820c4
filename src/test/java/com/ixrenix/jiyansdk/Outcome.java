/*
 * Collects one asynchronous answer for the auth tests. setUpCaller fills the static
 * ApplicationContext and GlobalAuthInfo and sets the line number that Robolectric reports. of
 * hands a fresh Outcome to a request and then calls await, and handler records the value, error,
 * call count and thread. Call setUpCaller before any request, because the helpers read that static
 * state.
 */
package com.ixrenix.jiyansdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/**
 * A caller's CompletionCallback that keeps what it got, how often, and whether on the main thread.
 */
public class Outcome implements CompletionCallback {

    public Object value;
    public JiYanException error;
    public int calls;
    public boolean onMain;

    /** The caller's setup: the context, the line number the device reports, the app's values. */
    public static void setUpCaller(String lineNumber, String appId) {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationContext.context = context;
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(lineNumber);
        GlobalAuthInfo.setAppID(appId);
        GlobalAuthInfo.setAppKey("app-key");
        GlobalAuthInfo.setAppSecret("app-secret");
    }

    /** Makes the request with a new Outcome and waits for its answer. */
    public static Outcome of(Consumer<CompletionCallback> request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.accept(outcome);
        return outcome.await();
    }

    @Override
    public <T> void handler(T t, JiYanException jiYanException) {
        value = t;
        error = jiYanException;
        calls++;
        // False when the answer came on a worker thread, including one with no looper, where
        // myLooper gives null.
        onMain = Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the main looper until the answer came, for at most five seconds. */
    public Outcome await() throws InterruptedException {
        // Stops as soon as calls is nonzero; if no answer ever comes it returns with calls still 0
        // rather than throwing, so the test's own assertions report the miss.
        for (int i = 0; i < 500 && calls == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more short wait and idle after the first answer, so that a duplicate call posted
        // late still lands in calls before a test checks for exactly one.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    public String code() {
        return error == null ? null : error.getCode();
    }

    @Override
    public String toString() {
        return error != null ? error.toString() : "value " + value;
    }
}
