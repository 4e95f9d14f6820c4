/*
 * Drives the telecom CtAuth library through pre-login, one-click login and access-code requests,
 * parsing each JSON string reply into a result or a JiYanException for a CompletionCallback.
 * Timeouts live in a shared static CtSetting that setTimeout replaces, and the debug flag is
 * passed to CtAuth on every init. preLogin and getAccessCode both initialise CtAuth with the
 * stored appID and appSecret and issue requestPreLogin; they differ only in how the reply is
 * parsed and stored. oneClickLogin calls no init and depends on one of them having run first. A
 * reply counts as success when result is 0, and all outcomes reach the callback through
 * MainThread.postIfNeed.
 */
package com.ixrenix.jiyansdk.telecom;

import android.text.TextUtils;

import cn.com.chinatelecom.account.api.ClientUtils;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;

import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.MainThread;
import com.ixrenix.jiyansdk.utils.Snoop;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHelper {

    private static final String TAG = AuthHelper.class.getName();

    /**
     * Shared by every request and read when each request starts, so a setTimeout call affects the
     * next request, not one already in flight.
     */
    private static CtSetting ctSetting = new CtSetting(5000, 5000, 10000);
    /**
     * Read only inside init calls, so a change applies from the next preLogin or getAccessCode.
     */
    private static Boolean debug = false;

    public static void setTimeout(int seconds) {
        if (seconds <= 0) {
            ctSetting = new CtSetting(5000, 5000, 10000);
        }
        else {
            // Each value is in milliseconds: seconds 3 gives 3000, 3000 and (3*2+1)*1000 = 7000.
            // Zero or negative restores the 5000, 5000, 10000 default.
            ctSetting = new CtSetting(seconds * 1000, seconds * 1000, (seconds * 2 + 1) * 1000);
        }
    }

    public static void setDebugMode(boolean isOpenDebug) {
        AuthHelper.debug = isOpenDebug;
    }

    /**
     * Reports the CtAuth library's own version through ClientUtils.
     */
    public static String getSDKVersion() {
        return ClientUtils.getSdkVersion();
    }

    // MARK: - Flow
    public static void preLogin(final CompletionCallback callback) {
        // Reads the credentials on each call and re-initialises CtAuth with them before
        // requesting, so changed GlobalAuthInfo values take effect here.
        String appID = GlobalAuthInfo.getAppID();
        String appSecret = GlobalAuthInfo.getAppSecret();
        Snoop.i(TAG, "电信PreLogin输入", appID);
        CtAuth.getInstance().init(ApplicationContext.context, appID, appSecret, AuthHelper.debug);
        CtAuth.getInstance().requestPreLogin(ctSetting, new ResultListener() {
            @Override
            public void onResult(String result) {
                Snoop.i(TAG, "电信PreLogin输出", result);
                parseLoginResponse(result, callback);
            }
        });
    }
    /**
     * optInt returns 0 when result is missing, so a reply without that key is treated as success.
     * On success the access code, phone and expiry are stored, and the callback receives the phone
     * read back from GlobalAuthInfo.
     */
    private static void parseLoginResponse(String response, CompletionCallback callback){
        JiYanException jye = null;
        try {
            // A reply that is not valid JSON throws JSONException here and is reported as 90011.
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.optString("msg");
            int result = jsonObject.optInt("result");
            if (result == 0) {
                // optJSONObject returns null when data is absent; the following optString then
                // throws NullPointerException, which maps to 99999.
                JSONObject data = jsonObject.optJSONObject("data");
                String accessCode = data.optString("accessCode");
                String number = data.optString("number");
                // A missing expiredTime becomes 0 and is stored as "0".
                int expiredTime = data.optInt("expiredTime");
                GlobalAuthInfo.setAccessCode(accessCode);
                GlobalAuthInfo.setSecurityPhone(number);
                GlobalAuthInfo.setExpiresInterval(String.valueOf(expiredTime));
                completionHandler(GlobalAuthInfo.getSecurityPhone(), null, callback);
            }
            else {
                // The failure code is the result number as text, with msg as the message and the
                // raw reply as the detail.
                jye = new JiYanException("" + result, msg, response);
                completionHandler(null, jye, callback);
            }
        }
        catch (Exception e) {
            if (e instanceof JSONException) {
                jye = new JiYanException("90011", e.getMessage(), response);
                completionHandler(null, jye, callback);
            }
            else {
                jye = new JiYanException("99999", e.getMessage(), response);
                completionHandler(null, jye, callback);
            }
        }
        finally {
            if (jye != null) {
                Snoop.e(TAG, "电信PreLogin结果解析异常", jye);
            }
        }
    }

    public static void oneClickLogin(final CompletionCallback callback) {
        // The stored access code is only logged; requestLogin receives just the timeouts and a
        // listener.
        final String accessCode = GlobalAuthInfo.getAccessCode();
        Snoop.i(TAG, "电信OneClickLogin输入", accessCode);
        // There is no init call here, so CtAuth must already have been initialised by preLogin or
        // getAccessCode.
        CtAuth.getInstance().requestLogin(ctSetting, new ResultListener() {
            @Override
            public void onResult(String result) {
                Snoop.i(TAG, "电信OneClickLogin输出", result);
                parseOneClickLoginResponse(result, callback);
            }
        });
    }
    /**
     * Success needs result 0 and both accessCode and authCode non-empty. Then accessCode is saved
     * as the access token together with authCode, and the expiry and stored access code are
     * cleared.
     */
    static void parseOneClickLoginResponse(String response, CompletionCallback callback){
        JiYanException jye = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.optString("msg");
            int result = jsonObject.optInt("result");
            if (result == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                String accessToken = data.optString("accessCode");
                String authCode = data.optString("authCode");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(authCode)) {
                    GlobalAuthInfo.setAccessToken(accessToken);
                    GlobalAuthInfo.setAuthCode(authCode);
                    GlobalAuthInfo.setExpiresInterval("");
                    GlobalAuthInfo.setAccessCode("");
                    completionHandler(accessToken, null, callback);
                }
                else {
                    // Reached with result 0 but a missing value, so the error code is "0". For
                    // example, a reply with accessCode but no authCode gives JiYanException("0",
                    // msg, response).
                    jye = new JiYanException("" + result, msg, response);
                    completionHandler(null, jye, callback);
                }
            }
            else {
                // a non-zero result is reported without being logged
                completionHandler(null, new JiYanException("" + result, msg, jsonObject.toString()), callback);
            }
        }
        catch (Exception e) {
            if (e instanceof JSONException) {
                jye = new JiYanException("90011", e.getMessage(), response);
                completionHandler(null, jye, callback);
            }
            else {
                jye = new JiYanException("99999", e.getMessage(), response);
                completionHandler(null, jye, callback);
            }
        }
        finally {
            // Logs only the failures recorded in jye.
            if (jye != null) {
                Snoop.e(TAG, "电信OneClickLogin结果解析异常", jye);
            }
        }
    }

    /**
     * Makes the same init and requestPreLogin calls as preLogin; only the parsing of the reply
     * differs.
     */
    public static void getAccessCode(final CompletionCallback callback) {
        String appID = GlobalAuthInfo.getAppID();
        String appSecret = GlobalAuthInfo.getAppSecret();
        Snoop.i(TAG, "电信GetAccessCode输入", appID);
        CtAuth.getInstance().init(ApplicationContext.context, appID, appSecret, AuthHelper.debug);
        CtAuth.getInstance().requestPreLogin(ctSetting, new ResultListener() {
            @Override
            public void onResult(String result) {
                Snoop.i(TAG, "电信GetAccessCode输出", result);
                parseGetAccessCodeResponse(result, callback);
            }
        });
    }
    /**
     * On result 0 the access code is returned through the callback only, and GlobalAuthInfo's
     * access code and expiry are cleared rather than saved. A missing data object leads to a
     * NullPointerException and code 99999.
     */
    static void parseGetAccessCodeResponse(String response, final CompletionCallback callback){
        JiYanException jye = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.optString("msg");
            int result = jsonObject.optInt("result");
            if (result == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                String accessCode = data.optString("accessCode");
                GlobalAuthInfo.setExpiresInterval("");
                GlobalAuthInfo.setAccessCode("");
                completionHandler(accessCode, null, callback);
            }
            else {
                jye = new JiYanException("" + result, msg, response);
                completionHandler(null, jye, callback);
            }
        }
        catch (Exception e) {
            if (e instanceof JSONException) {
                jye = new JiYanException("90011", e.getMessage(), response);
                completionHandler(null, jye, callback);
            }
            else {
                jye = new JiYanException("99999", e.getMessage(), response);
                completionHandler(null, jye, callback);
            }
        }
        finally {
            if (jye != null) {
                Snoop.e(TAG, "电信GetAccessCode结果解析异常", jye);
            }
        }
    }

    // MARK: - Helper
    static <T> void completionHandler(final T t, final JiYanException jiYanException, final CompletionCallback callback) {
        // Posts every outcome through MainThread.postIfNeed, so callback delivery is the same for
        // success and error.
        MainThread.postIfNeed(new MainThread.MainThreadCallback() {
            @Override
            public void handler() {
                callback.handler(t, jiYanException);
            }
        });
    }

}
