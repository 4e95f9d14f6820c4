/* Stand-in for the channel SDK (outside code, a sign-in and billing service): init, the main thread and the lifecycle calls. */
package com.bzsuper.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class BzSDK {
    private static final BzSDK instance = new BzSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBzSDKListener listener;
    private boolean initialized;
    private String lastLifecycle;

    public static BzSDK getInstance() {
        return instance;
    }

    public void setSDKListener(IBzSDKListener listener) {
        this.listener = listener;
    }

    public IBzSDKListener getSDKListener() {
        return listener;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Answers onResult 1, or 2 when the app id is 0 or the key empty. */
    public void init(Activity activity, int appId, String appKey) {
        initialized = appId != 0 && !TextUtils.isEmpty(appKey);
        if (listener != null) {
            listener.onResult(initialized ? 1 : 2, initialized ? "init success" : "app id or key missing");
        }
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public String getLastLifecycle() {
        return lastLifecycle;
    }

    private void lifecycle(String name) {
        Log.d("BzSDK", name);
        lastLifecycle = name;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle("onActivityResult");
    }

    public void onCreate() {
        lifecycle("onCreate");
    }

    public void onDestroy() {
        lifecycle("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        lifecycle("onNewIntent");
    }

    public void onPause() {
        lifecycle("onPause");
    }

    public void onRestart() {
        lifecycle("onRestart");
    }

    public void onResume() {
        lifecycle("onResume");
    }

    public void onStart() {
        lifecycle("onStart");
    }

    public void onStop() {
        lifecycle("onStop");
    }
}
