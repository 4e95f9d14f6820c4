/*
 * Stand-in for the mobile operator's one-click sign-in SDK (outside code, a sign-in service). It answers
 * on a worker thread from the device: the line number TelephonyManager reports, masked, and fresh
 * random tokens; an error when the app id or key is missing or the device reports no number.
 */
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;
    private static boolean debugMode;

    private final Context context;
    private long overTime = 8000;

    private GenAuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper(context);
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setOverTime(long millis) {
        overTime = millis;
    }

    public long getOverTime() {
        return overTime;
    }

    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener) {
        answer(appId, appKey, listener, false, false);
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        answer(appId, appKey, listener, true, true);
    }

    public void oneClickLogin(String accessCode, GenTokenListener listener) {
        // Takes no app id: the helper was opened by the pre-login of the same app.
        answer(null, null, listener, false, true);
    }

    public void mobileAuth(String appId, String appKey, GenTokenListener listener) {
        answer(appId, appKey, listener, false, true);
    }

    private void answer(final String appId, final String appKey, final GenTokenListener listener,
                        final boolean phone, final boolean token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    String number = lineNumber();
                    if (appId != null && (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))) {
                        json.put("resultCode", 102203).put("desc", "appId或appKey为空");
                    } else if (number.length() < 7) {
                        json.put("resultCode", 200048).put("desc", "未检测到手机号");
                    } else {
                        json.put("resultCode", 103000).put("desc", "success");
                        if (phone) {
                            json.put("securityphone", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
                        }
                        if (token) {
                            json.put("token", UUID.randomUUID().toString().replace("-", ""));
                        }
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (debugMode) {
                    Log.d("GenAuthnHelper", json.toString());
                }
                listener.onGetTokenComplete(json.optInt("resultCode"), json);
            }
        }).start();
    }

    private String lineNumber() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm == null ? null : tm.getLine1Number();
        return number == null ? "" : number.replaceFirst("^\\+86", "");
    }
}
