/*
 * Stand-in for the telecom operator's one-click sign-in SDK (outside code, a sign-in service). It answers
 * JSON strings on a worker thread from the device: the line number TelephonyManager reports, masked,
 * and fresh random codes; an error when the app id or secret is missing, the device reports no
 * number, or a login comes before any pre-login.
 */
package cn.com.chinatelecom.account.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CtAuth {
    private static final CtAuth instance = new CtAuth();

    private Context context;
    private String appId;
    private String appSecret;
    private volatile String preLoginCode;
    private CtSetting lastSetting;

    public static CtAuth getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret, boolean debug) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public CtSetting getLastSetting() {
        return lastSetting;
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        answer(setting, listener, true);
    }

    public void requestLogin(CtSetting setting, ResultListener listener) {
        answer(setting, listener, false);
    }

    private void answer(CtSetting setting, final ResultListener listener, final boolean preLogin) {
        // The setting is only kept for getLastSetting; this stub applies none of the timeouts,
        // whereas the operator's SDK uses them for its network request.
        lastSetting = setting;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    String number = lineNumber();
                    // The answer is made here from random UUIDs and the TelephonyManager number;
                    // the operator's SDK gets its answer from the operator's sign-in service
                    // instead.
                    String code = UUID.randomUUID().toString().replace("-", "");
                    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                        json.put("result", -10001).put("msg", "appId或appSecret为空");
                    } else if (number.length() < 7) {
                        json.put("result", -10002).put("msg", "未检测到手机号");
                    } else if (preLogin) {
                        preLoginCode = code;
                        json.put("result", 0).put("msg", "success").put("data", new JSONObject()
                                .put("accessCode", code)
                                .put("number", number.substring(0, 3) + "****" + number.substring(number.length() - 4))
                                .put("expiredTime", 3600));
                    } else if (preLoginCode == null) {
                        json.put("result", -10003).put("msg", "请先预取号");
                    } else {
                        preLoginCode = null;
                        json.put("result", 0).put("msg", "success").put("data", new JSONObject()
                                .put("accessCode", code)
                                .put("authCode", UUID.randomUUID().toString().replace("-", "")));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onResult(json.toString());
            }
        }).start();
    }

    private String lineNumber() {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm == null ? null : tm.getLine1Number();
        return number == null ? "" : number.replaceFirst("^\\+86", "");
    }
}
