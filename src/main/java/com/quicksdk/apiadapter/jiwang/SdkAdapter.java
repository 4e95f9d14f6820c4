/*
 * Connects the QuickSDK adapter interface to the BzSDK channel library for start-up and exit. init
 * registers one BzSDK listener that turns channel callbacks into QuickSDK results. Numeric
 * onResult codes drive the init and pay outcomes through initSuccessed, initFailed and PayAdapter,
 * while onAuthResult and onLogout drive UserAdapter. exit either hands over to the channel's own
 * exit on the main thread or shows a local confirmation dialog. Each success and failure helper
 * logs first and calls the QuickSDK notifier only when one is registered, so nothing is delivered
 * if none is set.
 */
package com.quicksdk.apiadapter.jiwang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.IBzSDKListener;
import com.bzsuper.sdk.InitResult;
import com.bzsuper.sdk.PayResult;
import com.bzsuper.sdk.plugin.BzUser;
import com.bzsuper.sdk.verify.UToken;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Single shared instance, reached through getInstance.
 */
public class SdkAdapter implements ISdkAdapter {
    /**
     * Reuses the tag defined in ActivityAdapter, so log lines from the adapter classes can be
     * filtered together.
     */
    private static String TAG = ActivityAdapter.logTag;

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, when this
     * nested class is initialised, so no locking is needed.
     */
    static class AdapterHolder {
        static SdkAdapter instance = new SdkAdapter();

        private AdapterHolder() {
        }
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Static so that UserAdapter can call it too; it logs the full trace between begin and end
     * markers.
     */
    public static void printThrowableInfo(Throwable ex) {
        Log.e(TAG, "====printThrowableInfo begin====");
        StringWriter sw = new StringWriter();
        // Renders the whole stack trace into one string so it can be logged through Log.e, which
        // takes text rather than a Throwable here.
        ex.printStackTrace(new PrintWriter(sw));
        Log.e(TAG, sw.toString());
        Log.e(TAG, "====printThrowableInfo end====");
    }

    @Override
    public void checkUpdate(Activity activity) {

    }

    /**
     * Never reassigned in this class, so isShowExitDialog always returns true.
     */
    private boolean showExitDialog = true;

    /**
     * Exits through the channel when it supports exit, and otherwise asks the player in a dialog;
     * any exception is reported and sent to the exit notifier as a failure.
     */
    @Override
    public void exit(final Activity activity) {
        Log.d(TAG, "exit");
        try {
            // When the channel handles exit, this method reports neither success nor failure
            // itself.
            if (isSupportExit()) {
                // The channel exit call is posted to the main thread through BzSDK rather than run
                // on the caller's thread.
                BzSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        BzUser.getInstance().exit();
                    }
                });
            } else {
                // Fallback dialog, used when the channel reports no exit support.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("退出确认");
                builder.setMessage("主公，现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // The positive button's handler is empty, so pressing it only closes the dialog
                // and no exit result is sent.
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Only the neutral button counts as confirming exit and reports success to the
                // exit notifier.
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitSuccessed();
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }


    @Override
    public String getChannelSdkVersion() {
        return "1.1.0";
    }

    @Override
    public String getSdkSubVersion() {
        return "5";
    }

    /**
     * Sets the channel listener first, so it is already in place when BzSDK.init runs, then reads
     * the app credentials from AppConfig and starts the channel SDK; an exception at any step
     * becomes an init failure.
     */
    @Override
    public void init(final Activity activity) {
        Log.d(TAG, "init");
        try {
            //设置监听
            BzSDK.getInstance().setSDKListener(new IBzSDKListener() {

                @Override
                public void onLogout() {
                    // Moves the logout report onto the activity's UI thread before it clears the
                    // stored user and notifies QuickSDK.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserAdapter.getInstance().logoutSuccessed();
                        }
                    });
                }

                @Override
                public void onLoginResult(String code) {
                    Log.d("BzSDK", "The sdk login result is " + code);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onSwitchAccount() {

                }

                @Override
                public void onSwitchAccount(String code) {

                }

                @Override
                public void onInitResult(InitResult initResult) {

                }

                @Override
                public void onPayResult(PayResult payResult) {
                }

                @Override
                public void onAuthResult(final UToken uToken) {
                    // A successful token gives the UID, username and token that UserAdapter stores
                    // and passes on for login; an unsuccessful one becomes a login failure.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uToken.isSuc()) {
                                String uid = uToken.getUserID();
                                String username = uToken.getUsername();
                                String token = uToken.getToken();
                                UserAdapter.getInstance().loginSuccessed(activity, uid, username, token);
                            } else {
                                UserAdapter.getInstance().loginFailed("获取Token失败");
                            }
                        }
                    });
                }

                @Override
                public void onResult(final int code, final String msg) {
                    // Each result code is handled on the main thread, because several branches
                    // show Toasts.
                    BzSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("BzSDK", "onResult:" + msg);
                            // Codes not listed here are logged above but otherwise ignored, so
                            // they notify nothing.
                            switch (code) {
                                // Code 1 is the only path to initSuccessed; nothing in this class
                                // reports init success when BzSDK.init returns.
                                case 1: {
                                    //初始化成功

                                    initSuccessed();
                                }
                                break;
                                case 10: {
                                    //支付成功
                                    PayAdapter.getInstance().paySuccessed();
                                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case 33: {
                                    //支付取消
                                    PayAdapter.getInstance().payCanceled();
                                    Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case 34: {
                                    //支付未知错误
                                    PayAdapter.getInstance().payFailed("未知错误");
                                    Toast.makeText(activity, "支付未知错误", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case 11: {
                                    //支付失败
                                    PayAdapter.getInstance().payFailed("支付失败");
                                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case 2: {
                                    //初始化失败
                                    initFailed("初始化失败");
                                    Toast.makeText(activity, "初始化失败", Toast.LENGTH_SHORT).show();
                                }
                                break;
                                case 5: {
                                    //登录失败
                                    UserAdapter.getInstance().loginFailed("登录失败");
                                }
                                break;
                            }
                        }
                    });

                }
            });

            // Both values come from the app configuration; app_id is expected to hold a number.
            String appId = AppConfig.getInstance().getConfigValue("app_id");
            String appKey = AppConfig.getInstance().getConfigValue("app_key");
            Log.d(TAG, "appId====" + appId);

            // A missing or non-numeric app_id leaves the id at 0 instead of failing init, for
            // example "1024" gives 1024 but "abc" or null gives 0.
            int appIntId = 0;
            try {
                appIntId = Integer.parseInt(appId);
            } catch (Exception e2) {
            }

            //初始化
            BzSDK.getInstance().init(activity, appIntId, appKey);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }

    }

    /**
     * Asks the channel user plugin whether it handles "exit"; exit uses this to choose between the
     * channel exit and the local dialog.
     */
    public boolean isSupportExit() {
        return BzUser.getInstance().isSupport("exit");
    }

    /**
     * A null message is sent as an empty string, so the notifier never gets null from this
     * overload.
     */
    public void initFailed(String msg) {
        Log.e(TAG, "init failed:" + msg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");

        }
    }

    /**
     * Passes t.getMessage() as it is, which may be null, unlike the String overload.
     */
    public void initFailed(Throwable t) {
        Log.e(TAG, "init failed");
        printThrowableInfo(t);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(t.getMessage(), "");

        }
    }

    public void initSuccessed() {
        Log.d(TAG, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();

        }
    }

    /**
     * Same null-to-empty rule as initFailed(String), but sent to the exit notifier.
     */
    public void exitFailed(String msg) {
        Log.e(TAG, "exit failed :" + msg);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");

        }
    }

    /**
     * Logs the full trace, then forwards the raw exception message to the exit notifier.
     */
    public void exitFailed(Throwable t) {
        Log.e(TAG, "exit failed");
        printThrowableInfo(t);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(t.getMessage(), "");

        }
    }

    /**
     * Called from the dialog's neutral button.
     */
    public void exitSuccessed() {
        Log.d(TAG, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();

        }
    }

    @Override
    public boolean isShowExitDialog() {
        return showExitDialog;
    }
}
