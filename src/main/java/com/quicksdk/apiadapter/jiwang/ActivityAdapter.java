/*
 * Relays the host activity's lifecycle and result callbacks to the BzSDK singleton, logging each
 * one under a channel-specific tag. onApplicationInit must run first, because it stores the
 * application context that getResId needs. It also builds the tag that the sibling adapters copy
 * when they are created. One shared instance is handed out through getInstance.
 */
package com.quicksdk.apiadapter.jiwang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bzsuper.sdk.BzSDK;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Set by onApplicationInit and cleared by onDestroy, so getResId works only between those two
     * calls.
     */
    private static Context appContext;
    /**
     * Empty until onApplicationInit runs; adapters that copy it while they are being built keep
     * whatever value it held at that moment.
     */
    public static String logTag = "";

    /**
     * Holder idiom: the instance is created lazily on the first getInstance call, and class
     * initialization guarantees this happens once.
     */
    private static class AdapterHolder {
        static ActivityAdapter instance = new ActivityAdapter();
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.instance;
    }

    public static int getResId(String name, String type) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(logTag, "onActivityResult");
        BzSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onApplicationInit(Context context) {
        appContext = context;
        logTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(logTag, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(logTag, "onCreate");
        BzSDK.getInstance().onCreate();
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(logTag, "onDestroy");
        appContext = null;
        BzSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(logTag, "onNewIntent");
        BzSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(logTag, "onPause");
        BzSDK.getInstance().onPause();
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(logTag, "onRestart");
        BzSDK.getInstance().onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(logTag, "onResume");
        BzSDK.getInstance().onResume();
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(logTag, "onStart");
        BzSDK.getInstance().onStart();
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(logTag, "onStop");
        BzSDK.getInstance().onStop();
    }

}
