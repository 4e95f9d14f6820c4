/*
 * Drives the mobile carrier's GenAuthnHelper through pre-login, login, one-click login and
 * access-code requests, turning each JSON reply into a result or a JiYanException for a
 * CompletionCallback. A single GenAuthnHelper is built lazily and shared by every request, and its
 * timeout is taken from the static timeout field only at that moment. Each request logs its input
 * and hands the reply to a matching parse method. That method checks resultCode, writes fields
 * into GlobalAuthInfo on success and reports through completionHandler, which wraps the callback
 * in MainThread.postIfNeed. preLogin chains getPhoneInfo and then login, calling login only when
 * the first step succeeds.
 */
package com.ixrenix.jiyansdk.mobile;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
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
     * Created once by getGenAuthnHelper on the first request and reused afterwards; every request
     * method reaches it only through that getter.
     */
    private static volatile GenAuthnHelper genAuthnHelper = null;
    /**
     * Timeout in seconds, read only when the shared helper is first built, so setTimeout has an
     * effect only if it runs before the first request.
     */
    private static int timeout = 8;

    /**
     * Returns the cached helper or builds it from ApplicationContext.context; because the method
     * is synchronized, concurrent first calls create and configure it once.
     */
    private synchronized static GenAuthnHelper getGenAuthnHelper() {
        if (genAuthnHelper != null) {
            return genAuthnHelper;
        }
        genAuthnHelper = GenAuthnHelper.getInstance(ApplicationContext.context);
        // Non-positive values fall back to 8 seconds: timeout 0 gives 8, so 8000 ms is set, and
        // timeout 5 gives 5000 ms. The long literal keeps the multiplication in long.
        int timeoutSeconds = (timeout > 0 ? timeout : 8);
        genAuthnHelper.setOverTime(timeoutSeconds * 1000L); // 设置超时时间
        return genAuthnHelper;
    }

    /**
     * Stores the value unchecked; getGenAuthnHelper clamps it, and a change made after the helper
     * exists is not applied to it.
     */
    public static void setTimeout(int seconds) {
        AuthHelper.timeout = seconds;
    }

    /**
     * Forwards to the library's static switch, so it needs no helper instance and may be called at
     * any time.
     */
    public static void setDebugMode(boolean isOpenDebug) {
        GenAuthnHelper.setDebugMode(isOpenDebug);
    }

    /**
     * Returns a fixed string instead of asking the library.
     */
    public static String getSDKVersion() {
        return "quick_login_android_5.9.6";
    }

    // MARK: - Flow
    public static void preLogin(final CompletionCallback callback) {
        // Reads the credentials once, so both steps of the chain use the same appID and appKey.
        final String appID = GlobalAuthInfo.getAppID();
        final String appKey = GlobalAuthInfo.getAppKey();
        // On failure the getPhoneInfo error is passed on unchanged. On success login runs with the
        // caller's callback, which then receives the security phone or the login error, and the
        // intermediate result, always null, is dropped.
        getPhoneInfo(appID, appKey, new CompletionCallback() {
            @Override
            public <T> void handler(T t, JiYanException jiYanException) {
                if (jiYanException != null) {
                    AuthHelper.completionHandler(t, jiYanException, callback);
                }
                else {
                    login(appID, appKey, callback);
                }
            }
        });
    }
    /**
     * Only appID is logged, never appKey. The listener's rsCode is ignored; success is judged
     * solely from resultCode inside the JSON.
     */
    private static void getPhoneInfo(String appID, String appKey, final CompletionCallback callback){
        Snoop.i(TAG, "移动PreLogin输入", appID);
        getGenAuthnHelper().getPhoneInfo(appID, appKey, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int rsCode, JSONObject jsonObj) {
                Snoop.i(TAG, "移动PreLogin输出", jsonObj);
                parseGetPhoneInfoResponse(jsonObj, callback);
            }
        });
    }
    /**
     * resultCode 103000 is the only success value and yields a null result. Any other code becomes
     * a JiYanException whose code is that number as text and whose message and detail are both the
     * full reply.
     */
    private static void parseGetPhoneInfoResponse(JSONObject jsonObject, CompletionCallback callback){
        JiYanException jye = null;
        try {
            // getInt throws JSONException when resultCode is absent or not numeric, which maps to
            // code 90011.
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 103000) {
                completionHandler(null, null, callback);
            }
            else {
                jye = new JiYanException("" + resultCode, jsonObject.toString(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
        }
        catch (Exception e) {
            // Exceptions other than JSONException map to code 99999 with their own message.
            if (e instanceof JSONException) {
                jye = new JiYanException("90011", e.getMessage(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
            else {
                jye = new JiYanException("99999", e.getMessage(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
        }
        finally {
            // Runs after the callback is already queued and logs only failed replies; jye stays
            // null on success.
            if (jye != null) {
                Snoop.e(TAG, "移动PreLogin结果解析异常", jye);
            }
        }
    }
    /**
     * Public, so it can also be called without the getPhoneInfo step; the trailing -1 is passed to
     * loginAuth as given.
     */
    public static void login(String appID, String appKey, final CompletionCallback callback) {
        Snoop.i(TAG, "移动Login输入", appID);
        getGenAuthnHelper().loginAuth(appID, appKey, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int code, JSONObject jsonObject) {
                Snoop.i(TAG, "移动Login输出", jsonObject);
                parseLoginResponse(jsonObject, callback);
            }
        }, -1);
    }
    /**
     * On 103000 the phone from securityphone is stored, the access code is cleared and the expiry
     * is fixed at "600". The callback then receives the phone read back from GlobalAuthInfo. If
     * securityphone is missing, getString throws and the reply is reported as 90011 even though
     * resultCode was 103000.
     */
    static void parseLoginResponse(JSONObject jsonObject, CompletionCallback callback){
        JiYanException jye = null;
        try {
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 103000) {
                String mobile = jsonObject.getString("securityphone");
                GlobalAuthInfo.setSecurityPhone(mobile);
                GlobalAuthInfo.setAccessCode("");
                GlobalAuthInfo.setExpiresInterval("600");
                completionHandler(GlobalAuthInfo.getSecurityPhone(), null, callback);
            }
            else {
                jye = new JiYanException("" + resultCode, jsonObject.toString(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
        }
        catch (Exception e) {
            if (e instanceof JSONException) {
                jye = new JiYanException("90011", e.getMessage(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
            else {
                jye = new JiYanException("99999", e.getMessage(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
        }
        finally {
            if (jye != null) {
                Snoop.e(TAG, "移动Login结果解析异常", jye);
            }
        }
    }

    public static void oneClickLogin(final CompletionCallback callback) {
        // Passes whatever access code GlobalAuthInfo holds at call time; that value is also logged
        // as the request input.
        String accessCode = GlobalAuthInfo.getAccessCode();
        Snoop.i(TAG, "移动OneClickLogin输入", accessCode);
        getGenAuthnHelper().oneClickLogin(accessCode, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int rsCode, JSONObject jsonObj) {
                Snoop.i(TAG, "移动OneClickLogin输出", jsonObj);
                parseOneClickLoginResponse(jsonObj, callback);
            }
        });
    }
    /**
     * optString yields an empty string when token is missing, so a 103000 reply without a token
     * still succeeds with "". The token is saved as the access token, and the expiry and access
     * code are cleared.
     */
    static void parseOneClickLoginResponse(JSONObject jsonObject, CompletionCallback callback){
        JiYanException jye = null;
        try {
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 103000) {
                String token = jsonObject.optString("token");
                GlobalAuthInfo.setAccessToken(token);
                GlobalAuthInfo.setExpiresInterval("");
                GlobalAuthInfo.setAccessCode("");
                completionHandler(token, null, callback);
            }
            else {
                jye = new JiYanException("" + resultCode, jsonObject.toString(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
        }
        catch (Exception e) {
            if (e instanceof JSONException) {
                jye = new JiYanException("90011", e.getMessage(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
            else {
                jye = new JiYanException("99999", e.getMessage(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
        }
        finally {
            if (jye != null) {
                Snoop.e(TAG, "移动OneClickLogin结果解析异常", jye);
            }
        }
    }

    /**
     * Uses mobileAuth with the stored appID and appKey, without a prior getPhoneInfo call.
     */
    public static void getAccessCode(final CompletionCallback callback) {
        String appID = GlobalAuthInfo.getAppID();
        String appKey = GlobalAuthInfo.getAppKey();
        Snoop.i(TAG, "移动GetAccessCode输入", appID);
        getGenAuthnHelper().mobileAuth(appID, appKey, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int rsCode, JSONObject jsonObj) {
                Snoop.i(TAG, "移动GetAccessCode输出", jsonObj);
                parseGetAccessCodeResponse(jsonObj, callback);
            }
        });
    }
    /**
     * The token field is returned as the access code only through the callback; GlobalAuthInfo's
     * access code and expiry are cleared rather than set.
     */
    static void parseGetAccessCodeResponse(JSONObject jsonObject, CompletionCallback callback){
        JiYanException jye = null;
        try {
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode == 103000) {
                String accessCode = jsonObject.optString("token");
                GlobalAuthInfo.setExpiresInterval("");
                GlobalAuthInfo.setAccessCode("");
                completionHandler(accessCode, null, callback);
            }
            else {
                jye = new JiYanException("" + resultCode, jsonObject.toString(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
        }
        catch (Exception e) {
            if (e instanceof JSONException) {
                jye = new JiYanException("90011", e.getMessage(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
            else {
                jye = new JiYanException("99999", e.getMessage(), jsonObject.toString());
                completionHandler(null, jye, callback);
            }
        }
        finally {
            if (jye != null) {
                Snoop.e(TAG, "移动GetAccessCode结果解析异常", jye);
            }
        }
    }

    // MARK: - Helper
    static <T> void completionHandler(final T t, final JiYanException jiYanException, final CompletionCallback callback) {
        // Every result, success or failure, goes through here, so the callback always runs via
        // MainThread.postIfNeed; t and the exception are captured as finals for the posted task.
        MainThread.postIfNeed(new MainThread.MainThreadCallback() {
            @Override
            public void handler() {
                callback.handler(t, jiYanException);
            }
        });
    }

}
