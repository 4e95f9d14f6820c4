/*
 * Answers the framework's extended-function calls for this channel, handling only function code
 * 105, which builds a fixed user-info record and reports it. All three call entry points send 105
 * to submitUserInfo, but only the callback variant passes a callback, so only that caller receives
 * the JSON. submitUserInfo then updates the user info held by UserAdapter and notifies the plugin
 * layer.
 */
package com.quicksdk.apiadapter.jiwang;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    private boolean adultChannel = false;
    private int ageChannel = -1;
    /**
     * Copied from ActivityAdapter.logTag when the singleton is built, so it stays empty if that
     * happens before onApplicationInit.
     */
    private final String logTag = ActivityAdapter.logTag;

    private static class AdapterHolder {
        static ExtendAdapter instance = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String callFunction(Activity activity, int function) {
        Log.d(logTag, "callFunction&&&&&&&&&&&&&&&&" + "you use funcType===" + function);
        switch (function) {
            case 105:
                submitUserInfo(activity, null);
                break;
            default:
                break;
        }
        // Returns an empty string for every function code, including 105.
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity activity, int function,
                                       Object... params) {
        Log.d(logTag, "callFunctionWithParams&&&&&&&&&&&&&&&&" + "you use funcType===" + function);
        switch (function) {
            case 105:
                submitUserInfo(activity, null);
            default:
                break;
        }
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int function,
                                               BaseCallBack callback, Object... params) {
        Log.d(logTag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&" + "you use funcType===" + function);
        switch (function) {
            case 105:
                submitUserInfo(activity, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Must match the cases handled by the three call methods; 105 is the only code reported as
     * supported.
     */
    @Override
    public boolean isFunctionSupported(int function) {
        Log.d(logTag, "isSupportedFunc&&&&&&&&&&&&&&&&" + "funcType===" + function);
        switch (function) {
            case 105:
                return true;
            default:
                return false;
        }
    }

    public void setAdultChannel(boolean adult) {
        adultChannel = adult;
        Log.d(logTag, "adultChannel=======" + adult);
    }

    public void setAgeChannel(int age) {
        ageChannel = age;
        Log.d(logTag, "ageChannel=======" + age);
    }

    private void submitUserInfo(Activity activity, BaseCallBack callBack) {
        JSONObject json = new JSONObject();
        try {
            String uid = UserAdapter.getInstance().getUserInfo(activity).getUID();
            int age;// 年龄
            boolean isRealName, isResumeGame; // 是否实名 是否支持暂停游戏
            String other;// 其他

            // The values are fixed, so every user is reported as 18 years old, real-name verified
            // and allowed to resume the game.
            age = 18;
            isRealName = true;
            isResumeGame = true;
            other = "";

            json.put("uid", uid);
            json.put("age", age);
            json.put("realName", isRealName);
            json.put("resumeGame", isResumeGame);
            json.put("other", other);

        } catch (JSONException e) {
        }
        // If a put fails, the partly filled object is still logged and passed on, because the
        // catch block ignores the error.
        String userInfo = json.toString();
        Log.d(logTag, userInfo);
        if (callBack != null) {
            callBack.onSuccess(json);
        }

        // 完成实名通知结果
        UserAdapter.getInstance().getUserInfo(activity).setRealName("1");
        UserAdapter.getInstance().getUserInfo(activity).setAge("18");
        // The record changed on the previous two lines reaches plugin 10086 only if getUserInfo
        // returns the same stored object on each call.
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
    }

}
