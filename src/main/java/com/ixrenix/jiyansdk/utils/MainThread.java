/*
 * Lets background work deliver a result to the main thread without knowing which thread it runs
 * on.
 */
package com.ixrenix.jiyansdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread: at once when already there, else posted to the main looper.
 */
public class MainThread {

    public interface MainThreadCallback {
        void handler();
    }

    /**
     * On the main thread the callback runs before postIfNeed returns. From any other thread it
     * runs later on the main looper, so the caller must not expect it to have run yet.
     */
    public static void postIfNeed(final MainThreadCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.handler();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.handler();
                }
            });
        }
    }

}
